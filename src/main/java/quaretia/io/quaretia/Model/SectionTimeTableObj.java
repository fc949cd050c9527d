/*
 * Holds one day of a section timetable as a nested read-only tree: a day name with an ordered list
 * of Period entries, each with a break flag, a break description and a list of SubjectTeacher
 * pairs. All three classes are Serializable, and the nested ones are static, so the whole tree
 * serializes without an outer instance.
 */
package quaretia.io.quaretia.Model;

import java.io.Serializable;
import java.util.List;

public class SectionTimeTableObj implements Serializable {

    private String dayName;
    private List<Period> periods;

    public String getDayName() {
        return dayName;
    }

    public List<Period> getPeriods() {
        return periods;
    }

    public static class Period implements Serializable {

        /**
         * The flag is held as a String, not a boolean, so callers compare text rather than test a
         * truth value.
         */
        private String isBreak;
        private String breakDesc;
        private List<SubjectTeacher> subjectTeacher;

        public String getIsBreak() {
            return isBreak;
        }

        public String getBreakDesc() {
            return breakDesc;
        }

        public List<SubjectTeacher> getSubjectTeacher() {
            return subjectTeacher;
        }
    }

    public static class SubjectTeacher implements Serializable {

        private String subjectName;
        private String teacherName;

        public String getSubjectName() {
            return subjectName;
        }

        public String getTeacherName() {
            return teacherName;
        }
    }
}
