/*
 * Carries a branch identifier as text, set by callers; the class offers no getter.
 */
package quaretia.io.quaretia.Model;

public class StaffDetailsCC {

    private String branchId;

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }
}
