/*
 * Read-only live class entry: subject name, meeting name, number, password and link, plus start
 * and end times, all strings that no code here assigns.
 */
package quaretia.io.quaretia.Model;

public class LiveClass {

    private String subjectName;
    private String meetName;
    private String meetNumber;
    private String meetPassword;
    private String meetLink;
    /**
     * Both times are plain strings; this class does no parsing or time zone handling.
     */
    private String startTime;
    private String endTime;

    public String getSubjectName() {
        return subjectName;
    }

    public String getMeetName() {
        return meetName;
    }

    public String getMeetNumber() {
        return meetNumber;
    }

    public String getMeetPassword() {
        return meetPassword;
    }

    public String getMeetLink() {
        return meetLink;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
