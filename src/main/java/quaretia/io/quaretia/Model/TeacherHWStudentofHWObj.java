/*
 * Per-student homework row for a teacher's view: identity and roll number, the student's homework
 * id, file path and type, and integer status flags with a text submission date. Some values have
 * only getters and others only setters, so the code that fills the object and the code that reads
 * it touch different fields.
 */
package quaretia.io.quaretia.Model;

public class TeacherHWStudentofHWObj {

    private String studentId;
    private String studentName;
    private String rollNumber;
    private String studentHWId;
    private String studentHomeWorkId;
    private String studentHwPath;
    private String studentHwType;
    /**
     * These are integer flags rather than booleans. Callers set and read them as plain numbers,
     * and nothing here limits them to 0 or 1.
     */
    private int hWAssigned;
    private int isDeleted;
    /**
     * completed and isCompleted are separate fields, as are submitted and isSubmitted. Setting one
     * never updates its partner, and of the four only completed can be read back.
     */
    private int completed;
    private int isCompleted;
    private int submitted;
    private int isSubmitted;
    private String submittedDate;

    public String getStudentName() {
        return studentName;
    }

    public String getRollNumber() {
        return rollNumber;
    }

    public String getStudentHWId() {
        return studentHWId;
    }

    public void setStudentHomeWorkId(String studentHomeWorkId) {
        this.studentHomeWorkId = studentHomeWorkId;
    }

    public String getStudentHwPath() {
        return studentHwPath;
    }

    public String getStudentHwType() {
        return studentHwType;
    }

    public int getHWAssigned() {
        return hWAssigned;
    }

    public void setHWAssigned(int hWAssigned) {
        this.hWAssigned = hWAssigned;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public void setIsSubmitted(int isSubmitted) {
        this.isSubmitted = isSubmitted;
    }

    public void setSubmittedDate(String submittedDate) {
        this.submittedDate = submittedDate;
    }
}
