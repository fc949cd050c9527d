/*
 * Per-subject result: marks scored as a float, which allows fractions such as 7.5, against an
 * integer maximum in marksAvailable.
 */
package quaretia.io.quaretia.Model;

public class StudentReportCardMarks {

    private String subjectName;
    private float marks;
    private int marksAvailable;

    public String getSubjectName() {
        return subjectName;
    }

    public float getMarks() {
        return marks;
    }

    public int getMarksAvailable() {
        return marksAvailable;
    }
}
