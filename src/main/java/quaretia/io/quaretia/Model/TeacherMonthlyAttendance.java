/*
 * One day of a teacher's monthly attendance: the date, its day name and the attendance type, all
 * read-only strings.
 */
package quaretia.io.quaretia.Model;

public class TeacherMonthlyAttendance {

    private String date;
    private String dayName;
    private String attendanceType;

    public String getDate() {
        return date;
    }

    public String getDayName() {
        return dayName;
    }

    public String getAttendanceType() {
        return attendanceType;
    }
}
