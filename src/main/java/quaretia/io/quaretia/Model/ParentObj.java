/*
 * Read-only wrapper holding a list of StudentObj entries under studentDetails.
 */
package quaretia.io.quaretia.Model;

import java.util.List;

public class ParentObj {

    private List<StudentObj> studentDetails;

    public List<StudentObj> getStudentDetails() {
        return studentDetails;
    }
}
