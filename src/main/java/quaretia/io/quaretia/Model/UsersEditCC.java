/*
 * Edit payload with a string user type that can be read and written, and a transaction user id
 * that can only be set.
 */
package quaretia.io.quaretia.Model;

public class UsersEditCC {

    private String userType;
    private String academicTransactionUserId;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setAcademicTransactionUserId(String academicTransactionUserId) {
        this.academicTransactionUserId = academicTransactionUserId;
    }
}
