/*
 * Read-only record placing one student in the branch, course, class and section hierarchy, with
 * each level given as an id and a display name. Every field is a String with only a getter, so
 * nothing in the class assigns or checks them, and callers needing numeric ids must parse them.
 */
package quaretia.io.quaretia.Model;

public class StudentObj {

    private String studentId;
    private String studentName;
    private String branchId;
    private String branchName;
    private String courseId;
    private String courseName;
    private String classId;
    private String className;
    private String classCourseSectionId;
    private String sectionName;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getClassCourseSectionId() {
        return classCourseSectionId;
    }

    public String getSectionName() {
        return sectionName;
    }
}
