/*
 * Read-only report of one student's result: id, name and section, totalMarks and percentage as
 * ints, and a list of StudentMark entries.
 */
package quaretia.io.quaretia.Model;

import java.util.List;

public class AdminStudentTestReport {

    private String studentId;
    private String studentName;
    private String sectionName;
    private int totalMarks;
    /**
     * Stored as an int, so it cannot hold a fractional percentage; when unset it reads 0.
     */
    private int percentage;
    private List<StudentMark> studentMarks;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getTotalMarks() {
        return totalMarks;
    }

    public int getPercentage() {
        return percentage;
    }

    public List<StudentMark> getStudentMarks() {
        return studentMarks;
    }
}
