/*
 * Read-only teacher identity: user id and name, role id, and the branch id and name, all strings
 * with no setters or validation.
 */
package quaretia.io.quaretia.Model;

public class TeacherObj {

    private String userId;
    private String userName;
    private String roleId;
    private String branchId;
    private String branchName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }
}
