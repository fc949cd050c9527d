/*
 * Holds one day of a teacher's timetable: its name and its periods. It has only getters, so its
 * fields can be set only by reflection, as a JSON parser does.
 */
package quaretia.io.quaretia;

import quaretia.io.quaretia.Model.PeriodDetail;
import java.io.Serializable;
import java.util.List;

public class TeacherTimeTableObj implements Serializable {

    private String dayName;
    private List<PeriodDetail> periodDetails;

    public String getDayName() {
        return dayName;
    }

    public List<PeriodDetail> getPeriodDetails() {
        return periodDetails;
    }
}
