/*
 * One report card block: a term name and test type with an integer total-marks figure, plus the
 * list of per-subject StudentReportCardMarks rows. The getter returns the stored list itself.
 */
package quaretia.io.quaretia.Model;

import java.util.List;

public class StudentReportCardDetail {

    private String termName;
    private String testType;
    private int totalMarks;
    private List<StudentReportCardMarks> studentMarks;

    public String getTermName() {
        return termName;
    }

    public String getTestType() {
        return testType;
    }

    public int getTotalMarks() {
        return totalMarks;
    }

    public List<StudentReportCardMarks> getStudentMarks() {
        return studentMarks;
    }
}
