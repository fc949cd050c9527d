/*
 * Read-only staff record: userId and userName, role id and name, branch id, contact number, email,
 * profile picture and subjects, every one a String. No constructor or setter here assigns them, so
 * each field stays null until some outside code fills the private fields.
 */
package quaretia.io.quaretia.Model;

public class AdminStaffObj {

    private String userId;
    private String userName;
    private String roleId;
    private String roleName;
    private String branchId;
    private String contactNo;
    private String emailId;
    private String profilePic;
    private String subjects;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getSubjects() {
        return subjects;
    }
}
