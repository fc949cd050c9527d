/*
 * Read-only summary of one test as a teacher sees it: name, start and created dates, status,
 * section, duration, question count and the marks for correct and wrong answers. Every value is a
 * String, so scoring arithmetic, for example numQuestions times correctMarks, needs parsing first.
 */
package quaretia.io.quaretia.Model;

public class TeacherTestsObj {

    private String testName;
    private String testStartDate;
    private String testCreatedDate;
    private String testStatus;
    private String sectionName;
    private String duration;
    private String numQuestions;
    private String correctMarks;
    private String wrongMarks;

    public String getTestName() {
        return testName;
    }

    public String getTestStartDate() {
        return testStartDate;
    }

    public String getTestCreatedDate() {
        return testCreatedDate;
    }

    public String getTestStatus() {
        return testStatus;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getDuration() {
        return duration;
    }

    public String getNumQuestions() {
        return numQuestions;
    }

    public String getCorrectMarks() {
        return correctMarks;
    }

    public String getWrongMarks() {
        return wrongMarks;
    }
}
