package quaretia.io.quaretia.Model;

public class TeacherTestsObj {

    private String testName;
    private String testStartDate;

    public String getTestName() {
        return testName;
    }

    public String getTestStartDate() {
        return testStartDate;
    }
}
