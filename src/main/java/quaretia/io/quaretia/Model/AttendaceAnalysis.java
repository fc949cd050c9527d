/*
 * Read-only monthly attendance summary: a month name and a month-and-year label, three day counts
 * as ints, and absent and late counts as strings.
 */
package quaretia.io.quaretia.Model;

public class AttendaceAnalysis {

    private String monthName;
    private String monthandYear;
    private int totalDays;
    private int workingDays;
    private int attendanceTakenDays;
    /**
     * Unlike the day counts, these two are strings and need parsing before arithmetic.
     */
    private String absentCount;
    private String lateCount;

    public String getMonthName() {
        return monthName;
    }

    public String getMonthandYear() {
        return monthandYear;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public int getWorkingDays() {
        return workingDays;
    }

    public int getAttendanceTakenDays() {
        return attendanceTakenDays;
    }

    public String getAbsentCount() {
        return absentCount;
    }

    public String getLateCount() {
        return lateCount;
    }
}
