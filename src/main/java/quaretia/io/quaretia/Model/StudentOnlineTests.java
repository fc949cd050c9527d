/*
 * Holds a list of online exams in its tests field.
 */
package quaretia.io.quaretia.Model;

import java.util.List;

public class StudentOnlineTests {

    private List<StudentOnlineTestObj> tests;

    public List<StudentOnlineTestObj> getTests() {
        return tests;
    }
}
