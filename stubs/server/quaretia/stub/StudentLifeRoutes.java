/*
 * Stand-in routes for a student's school life: attendance and the class diary (homework). Rows:
 * - "studentAttendance": one per student and day on which attendance was taken: studentId, sectionId,
 *   date (yyyy-MM-dd), attendanceType ("P" present, "A" absent, "L" late), reason, comment. An absent day that one
 *   of the student's "leaveRequests" (LeaveRoutes) covers shows with that request's status ("LR", "ALR", "R").
 *   A month's working days are its days but Sundays.
 * - "homeworkTypes": homeworkTypeId, homeWorkDesc.
 * - "homeworks": one per homework given to a section: homeworkId, sectionId, branchId, subjectId (school.json's
 *   "subjects"), homeworkTypeId, homeworkDetail (the text), hwDate (yyyy-MM-dd, the day it is given),
 *   submissionDate (yyyy-MM-dd), createdBy (userId), chapterId, topicId, filesDetails ([{fileName, filePath}]).
 * - "studentHomeworks": one per student a homework is given to: homeworkId, studentId, isCompleted ("0" / "1"),
 *   submittedDate, studentHwPath ("NA": no file), studentHwType.
 */
package quaretia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class StudentLifeRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.route("getStudentOverallAttendance", r -> {
            int[] total = new int[3];
            int working = 0;
            for (Map.Entry<String, int[]> m : months(s, r.param("studentId")).entrySet()) {
                for (int i = 0; i < 3; i++) total[i] += m.getValue()[i];
                working += workingDays(YearMonth.parse(m.getKey()));
            }
            JsonObject o = StubServer.ok();
            o.addProperty("attendanceTakenDays", total[0]);
            o.addProperty("studentLeaves", total[1]);
            o.addProperty("studentLates", total[2]);
            o.addProperty("wokingDays", working);
            return o;
        });
        s.route("getStudentAttendanceForAnalysis", r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, int[]> m : months(s, r.param("studentId")).entrySet()) {
                YearMonth ym = YearMonth.parse(m.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("monthName", ym.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
                o.addProperty("monthandYear", m.getKey());
                o.addProperty("totalDays", ym.lengthOfMonth());
                o.addProperty("workingDays", workingDays(ym));
                o.addProperty("attendanceTakenDays", m.getValue()[0]);
                o.addProperty("absentCount", "" + m.getValue()[1]);
                o.addProperty("lateCount", "" + m.getValue()[2]);
                list.add(o);
            }
            return answer("studentAttendance", list, "No attendance taken");
        });
        // date: yyyy-MM-dd or yyyy-M-d; the days of that month that were not plain present
        s.route("getStudentMonthWiseAttendanceDetails", r -> {
            String[] d = r.param("date").split("-");
            String month = YearMonth.of(Integer.parseInt(d[0]), Integer.parseInt(d[1])).toString();
            Map<String, JsonObject> days = new TreeMap<>();
            for (JsonObject a : s.where("studentAttendance", "studentId", r.param("studentId"))) {
                String date = a.get("date").getAsString(), type = a.get("attendanceType").getAsString();
                if (!date.startsWith(month) || type.equals("P")) continue;
                for (JsonObject l : s.where("leaveRequests", "studentId", r.param("studentId"))) {
                    if (type.equals("A") && date.compareTo(l.get("leaveFrom").getAsString()) >= 0
                            && date.compareTo(l.get("leaveTo").getAsString()) <= 0) {
                        type = l.get("leaveRequestStatus").getAsString();
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("date", date);
                o.addProperty("dayName", LocalDate.parse(date).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                o.addProperty("attendanceType", type);
                days.put(date, o);
            }
            JsonArray list = new JsonArray();
            days.values().forEach(list::add);
            return answer("studentAttendance", list, "No absent or late days");
        });
        // the student's homework given in a month, by homework type, then by the day given
        s.route("getStudentHomeWorks", r -> {
            String month = String.format("%s-%02d", r.param("yearId"), Integer.parseInt(r.param("monthId")));
            Map<String, Map<String, JsonArray>> types = new TreeMap<>();
            for (JsonObject sh : s.where("studentHomeworks", "studentId", r.param("studentId"))) {
                JsonObject hw = s.find("homeworks", "homeworkId", sh.get("homeworkId").getAsString());
                if (hw == null || !hw.get("hwDate").getAsString().startsWith(month)) continue;
                JsonObject o = new JsonObject();
                for (String key : new String[]{"homeworkId", "subjectId", "homeworkDetail", "submissionDate"}) o.add(key, hw.get(key));
                o.add("subjectName", s.find("subjects", "subjectId", hw.get("subjectId").getAsString()).get("subjectName"));
                o.add("homeDetails", hw.get("homeworkDetail"));
                o.add("isCompleted", sh.get("isCompleted"));
                o.add("filesDetails", hw.has("filesDetails") ? hw.get("filesDetails") : new JsonArray());
                types.computeIfAbsent(hw.get("homeworkTypeId").getAsString(), t -> new TreeMap<>())
                        .computeIfAbsent(hw.get("hwDate").getAsString(), t -> new JsonArray()).add(o);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Map<String, JsonArray>> t : types.entrySet()) {
                JsonObject type = new JsonObject();
                type.addProperty("homeworkTypeId", t.getKey());
                type.add("homeWorkDesc", s.find("homeworkTypes", "homeworkTypeId", t.getKey()).get("homeWorkDesc"));
                JsonArray dates = new JsonArray();
                for (Map.Entry<String, JsonArray> d : t.getValue().entrySet()) {
                    JsonObject date = new JsonObject();
                    date.addProperty("hWdate", d.getKey());
                    date.add("homeWorkDetail", d.getValue());
                    dates.add(date);
                }
                type.add("homeWorkDetails", dates);
                list.add(type);
            }
            return answer("studentHomeWorkDetails", list, "No homework for this month");
        });
    }

    /** The student's attendance by month (yyyy-MM): days taken, absent, late. */
    static Map<String, int[]> months(StubServer s, String studentId) {
        Map<String, int[]> months = new TreeMap<>();
        for (JsonObject a : s.where("studentAttendance", "studentId", studentId)) {
            int[] m = months.computeIfAbsent(a.get("date").getAsString().substring(0, 7), k -> new int[3]);
            String type = a.get("attendanceType").getAsString();
            m[0]++;
            if (type.equals("A")) m[1]++;
            if (type.equals("L")) m[2]++;
        }
        return months;
    }

    static int workingDays(YearMonth ym) {
        int days = 0;
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            if (ym.atDay(d).getDayOfWeek() != DayOfWeek.SUNDAY) days++;
        }
        return days;
    }

    /** StatusCode 300 with a MESSAGE when there is nothing to list. */
    static JsonObject answer(String name, JsonArray list, String none) {
        JsonObject o = list.size() == 0 ? StubServer.status("300", none) : StubServer.ok();
        o.add(name, list);
        return o;
    }
}
