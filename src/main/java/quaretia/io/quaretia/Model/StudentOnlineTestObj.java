/*
 * One online exam's name, start date and the student's status for it, all strings with getters
 * only.
 */
package quaretia.io.quaretia.Model;

public class StudentOnlineTestObj {

    private String testName;
    private String testStartDate;
    private String studentTestStatus;

    public String getTestName() {
        return testName;
    }

    public String getTestStartDate() {
        return testStartDate;
    }

    public String getStudentTestStatus() {
        return studentTestStatus;
    }
}
