/*
 * Mutable holder of a single integer user type, with a plain getter and setter.
 */
package quaretia.io.quaretia.Model;

public class UserTypesCC {

    private int userType;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
