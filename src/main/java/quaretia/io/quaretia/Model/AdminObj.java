/*
 * Read-only record of userId, roleId, instId, branchId and branchName strings; no constructor or
 * setter here assigns them, so each stays null unless set from outside.
 */
package quaretia.io.quaretia.Model;

public class AdminObj {

    private String userId;
    private String roleId;
    private String instId;
    private String branchId;
    private String branchName;

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getInstId() {
        return instId;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }
}
