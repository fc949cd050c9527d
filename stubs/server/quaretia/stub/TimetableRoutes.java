/*
 * Stand-in routes for timetables. A row of the "periods" table: sectionId, dayName (MONDAY...), periodId (its
 * place in the day), isBreak ("0" a lesson, "1" a break), breakDesc, subjectId, subjectName, teacherId, teacherName.
 * A section's timetable and a teacher's are both read from it.
 */
package quaretia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimetableRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.route("getSectionTimeTable", r -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject p : s.where("periods", "sectionId", r.param("sectionId"))) {
                JsonObject period = new JsonObject();
                period.add("isBreak", p.get("isBreak"));
                period.add("breakDesc", p.get("breakDesc"));
                JsonArray subjectTeacher = new JsonArray();
                if (p.has("subjectName")) {
                    JsonObject st = new JsonObject();
                    st.add("subjectName", p.get("subjectName"));
                    st.add("teacherName", p.get("teacherName"));
                    subjectTeacher.add(st);
                }
                period.add("subjectTeacher", subjectTeacher);
                days.computeIfAbsent(p.get("dayName").getAsString(), d -> new JsonArray()).add(period);
            }
            return answer("sectionTimeTable", days, "periods");
        });
        s.route("getTeacherTimetable", r -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            List<JsonObject> periods = s.where("periods", "teacherId", r.param("userId"));
            periods.sort(Comparator.comparing((JsonObject p) -> DayOfWeek.valueOf(p.get("dayName").getAsString()))
                    .thenComparingInt(p -> p.get("periodId").getAsInt()));
            for (JsonObject p : periods) {
                JsonObject section = s.find("sections", "classCourseSectionId", p.get("sectionId").getAsString());
                JsonObject period = new JsonObject();
                period.add("periodId", p.get("periodId"));
                period.add("className", section.get("className"));
                period.add("sectionName", section.get("sectionName"));
                period.add("subjectName", p.get("subjectName"));
                days.computeIfAbsent(p.get("dayName").getAsString(), d -> new JsonArray()).add(period);
            }
            return answer("teacherTimetable", days, "periodDetails");
        });
    }

    private static JsonObject answer(String name, Map<String, JsonArray> days, String periods) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("dayName", day.getKey());
            o.add(periods, day.getValue());
            list.add(o);
        }
        JsonObject o = list.size() == 0 ? StubServer.status("300", "No timetable") : StubServer.ok();
        o.add(name, list);
        return o;
    }
}
