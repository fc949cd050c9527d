/*
 * Stand-in routes for the teacher's home: the classes taught, tests, live classes, the teacher's own attendance,
 * messages, the gallery and the school calendar. Tables (stubs/data/teacher.json); dates are yyyy-MM-dd, times
 * yyyy-MM-dd HH:mm:
 *   tests:              testId, testName, branchId, sectionIds ([sectionId...]), testCreatedDate, testStartDate,
 *                       testEndDate (times), duration (minutes), numQuestions, correctMarks, wrongMarks, createdBy.
 *                       A teacher's tests are those of the sections the teacher teaches; the status is read from the times.
 *   liveClasses:        liveClassId, branchId, sectionId, subjectId, meetName, meetNumber, meetPassword, meetLink,
 *                       meetingType, startTime, endTime (times), createdBy. A teacher's are those of a section and
 *                       subject the teacher teaches (teacherSubjects); answers add subjectName.
 *   staffAttendanceDays: branchId, date, marks ({userId: "A" absent, "L" late, "LR" on leave asked, "ALR" on leave
 *                       granted}): one row per day the branch's staff attendance was taken; staff not in marks were present.
 *                       A month's working days are its days other than Sundays.
 *   messages:           messageId, toUserId, fromUserId, fromName, message, sentOn (time).
 *   galleryEvents:      eventId, branchId, eventName, date, images ([filePath...], served by FileRoutes).
 *   calendarEvents:     eventId, branchId, eventName, eventDate, description.
 */
package quaretia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class TeacherHomeRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.route("getTeacherClassSectionSubjects", r -> {
            // course -> class -> section -> subjects, in the order of the school's sections
            // an admin (roleId 1) has every subject taught in the sections of the branch
            JsonObject user = s.find("users", "userId", r.param("userId"));
            boolean admin = user != null && user.get("roleId").getAsString().equals("1");
            Map<String, JsonObject> courses = new LinkedHashMap<>();
            for (JsonElement e : s.table("sections")) {
                JsonObject sec = e.getAsJsonObject();
                if (admin && !sec.get("branchId").equals(user.get("branchId"))) continue;
                JsonArray subjects = new JsonArray();
                for (JsonObject ts : s.where("teacherSubjects", "sectionId", sec.get("classCourseSectionId").getAsString())) {
                    if (!admin && !ts.get("userId").getAsString().equals(r.param("userId"))) continue;
                    JsonObject sub = s.find("subjects", "subjectId", ts.get("subjectId").getAsString());
                    subjects.add(pick(sub, "subjectId", "subjectName", "contentType"));
                }
                if (subjects.size() == 0) continue;
                JsonObject course = courses.computeIfAbsent(sec.get("courseId").getAsString(), id -> {
                    JsonObject c = pick(sec, "courseId", "courseName");
                    c.add("classes", new JsonArray());
                    return c;
                });
                JsonObject cls = child(course.getAsJsonArray("classes"), "classId", sec.get("classId").getAsString(), "sections");
                cls.add("className", sec.get("className"));
                JsonObject section = new JsonObject();
                section.add("sectionId", sec.get("classCourseSectionId"));
                section.add("sectionName", sec.get("sectionName"));
                section.add("subjects", subjects);
                cls.getAsJsonArray("sections").add(section);
            }
            if (courses.isEmpty()) return StubServer.status("300", "No classes");
            JsonArray list = new JsonArray();
            courses.values().forEach(list::add);
            JsonObject o = StubServer.ok();
            o.add("userClassSubjects", list);
            return o;
        });

        s.route("getTestsForTeacherDashBoard", r -> {
            List<JsonObject> upcoming = new ArrayList<>();
            for (JsonObject t : tests(s, r.param("userId"), r.param("branchId"))) {
                if (t.get("testEndDate").getAsString().compareTo(now()) >= 0) upcoming.add(t);
            }
            upcoming.sort((a, b) -> a.get("testStartDate").getAsString().compareTo(b.get("testStartDate").getAsString()));
            JsonObject o = StubServer.ok();
            o.add("TestCategories", s.array(upcoming));
            return o;
        });
        s.route("getTeacherTests", r -> {
            List<JsonObject> all = tests(s, r.param("userId"), r.param("branchId"));
            if (all.isEmpty()) return StubServer.status("300", "No tests");
            all.sort((a, b) -> b.get("testStartDate").getAsString().compareTo(a.get("testStartDate").getAsString()));
            JsonObject o = StubServer.ok();
            o.add("tests", s.array(all));
            return o;
        });

        s.route("getTeacherMeetingDetailsForHome", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("liveClasses")) {
                JsonObject lc = e.getAsJsonObject();
                String[] start = lc.get("startTime").getAsString().split("[- :]");
                if (teaches(s, r.param("userId"), lc.get("sectionId").getAsString(), lc.get("subjectId").getAsString())
                        && lc.get("branchId").getAsString().equals(r.param("branchId"))
                        && Integer.parseInt(start[0]) == Integer.parseInt(r.param("yearId"))
                        && Integer.parseInt(start[1]) == Integer.parseInt(r.param("monthId"))) {
                    JsonObject row = lc.deepCopy();
                    row.add("subjectName", s.find("subjects", "subjectId", lc.get("subjectId").getAsString()).get("subjectName"));
                    found.add(row);
                }
            }
            if (found.isEmpty()) return StubServer.status("300", "No meetings");
            JsonObject o = StubServer.ok();
            o.add("meetingdetails", s.array(found));
            return o;
        });

        s.route("getStaffOverallAttendance", r -> {
            int taken = 0, leaves = 0, lates = 0, working = 0;
            Map<YearMonth, Integer> months = new TreeMap<>();
            for (JsonObject day : s.where("staffAttendanceDays", "branchId", r.param("branchId"))) {
                String mark = mark(day, r.param("userId"));
                taken++;
                if (mark.equals("L")) lates++;
                else if (!mark.equals("P")) leaves++;
                months.put(YearMonth.from(LocalDate.parse(day.get("date").getAsString())), 0);
            }
            for (YearMonth m : months.keySet()) working += workingDays(m);
            JsonObject o = StubServer.ok();
            o.addProperty("attendanceTakenDays", taken);
            o.addProperty("workingDays", working);
            o.addProperty("staffLeaves", leaves);
            o.addProperty("staffLates", lates);
            o.addProperty("staffLatePercentage", taken == 0 ? 0 : Math.round(lates * 10000.0 / taken) / 100.0);
            return o;
        });
        s.route("getStaffAttendanceForAnalysis", r -> {
            Map<YearMonth, int[]> months = new TreeMap<>(); // taken, absent, late
            for (JsonObject day : s.where("staffAttendanceDays", "branchId", r.param("branchId"))) {
                int[] m = months.computeIfAbsent(YearMonth.from(LocalDate.parse(day.get("date").getAsString())), k -> new int[3]);
                String mark = mark(day, r.param("userId"));
                m[0]++;
                if (mark.equals("L")) m[2]++;
                else if (!mark.equals("P")) m[1]++;
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<YearMonth, int[]> m : months.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("monthName", m.getKey().getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
                o.addProperty("monthandYear", m.getKey().toString());
                o.addProperty("totalDays", m.getKey().lengthOfMonth());
                o.addProperty("workingDays", workingDays(m.getKey()));
                o.addProperty("attendanceTakenDays", m.getValue()[0]);
                o.addProperty("absentCount", String.valueOf(m.getValue()[1]));
                o.addProperty("lateCount", String.valueOf(m.getValue()[2]));
                list.add(o);
            }
            JsonObject o = list.size() == 0 ? StubServer.status("300", "No attendance") : StubServer.ok();
            o.add("staffMonthWiseAttendance", list);
            return o;
        });
        s.route("getStaffMonthWiseAttendanceDetails", r -> {
            // date: any day of the month asked for, as yyyy-M-d
            String[] ymd = r.param("date").split("-");
            YearMonth month = YearMonth.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("staffAttendanceDays")) {
                JsonObject day = e.getAsJsonObject();
                LocalDate date = LocalDate.parse(day.get("date").getAsString());
                String mark = mark(day, r.param("userId"));
                if (YearMonth.from(date).equals(month) && day.getAsJsonObject("marks").has(r.param("userId"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("date", date.toString());
                    row.addProperty("dayName", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                    row.addProperty("attendanceType", mark);
                    found.add(row);
                }
            }
            if (found.isEmpty()) return StubServer.status("300", "No absences or lates");
            found.sort((a, b) -> a.get("date").getAsString().compareTo(b.get("date").getAsString()));
            JsonObject o = StubServer.ok();
            o.add("staffAttendance", s.array(found));
            return o;
        });

        s.route("getUserMessages", r -> {
            List<JsonObject> found = s.where("messages", "toUserId", r.param("userId"));
            if (found.isEmpty()) return StubServer.status("300", "No messages");
            found.sort((a, b) -> b.get("sentOn").getAsString().compareTo(a.get("sentOn").getAsString()));
            JsonObject o = StubServer.ok();
            o.add("messages", s.array(found));
            return o;
        });
        s.route("getGalleryEvents", r -> {
            List<JsonObject> found = s.where("galleryEvents", "branchId", r.param("branchId"));
            if (found.isEmpty()) return StubServer.status("300", "No events");
            found.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
            JsonObject o = StubServer.ok();
            o.add("galleryEvents", s.array(found));
            return o;
        });
        s.route("getCalendarEvents", r -> {
            String month = String.format("%s-%02d", r.param("yearId"), Integer.parseInt(r.param("monthId")));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject ev : s.where("calendarEvents", "branchId", r.param("branchId"))) {
                if (ev.get("eventDate").getAsString().startsWith(month)) found.add(ev);
            }
            if (found.isEmpty()) return StubServer.status("300", "No events");
            found.sort((a, b) -> a.get("eventDate").getAsString().compareTo(b.get("eventDate").getAsString()));
            JsonObject o = StubServer.ok();
            o.add("events", s.array(found));
            return o;
        });
    }

    /** The teacher's tests, with their status and the names of their sections. */
    static List<JsonObject> tests(StubServer s, String userId, String branchId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.table("tests")) {
            JsonObject t = e.getAsJsonObject();
            List<String> names = new ArrayList<>();
            boolean mine = false;
            for (JsonElement id : t.getAsJsonArray("sectionIds")) {
                JsonObject sec = s.find("sections", "classCourseSectionId", id.getAsString());
                names.add(sec.get("className").getAsString() + " " + sec.get("sectionName").getAsString());
                mine |= teaches(s, userId, id.getAsString(), null);
            }
            if (!mine || (branchId != null && !t.get("branchId").getAsString().equals(branchId))) continue;
            JsonObject row = StubServer.without(t, "sectionIds");
            row.addProperty("sectionName", String.join(", ", names));
            row.addProperty("testStatus", now().compareTo(t.get("testStartDate").getAsString()) < 0 ? "Scheduled"
                    : now().compareTo(t.get("testEndDate").getAsString()) > 0 ? "Completed" : "Active");
            found.add(row);
        }
        return found;
    }

    /** Whether the teacher teaches in the section (the subject too, when one is given). */
    static boolean teaches(StubServer s, String userId, String sectionId, String subjectId) {
        for (JsonObject ts : s.where("teacherSubjects", "userId", userId)) {
            if (ts.get("sectionId").getAsString().equals(sectionId)
                    && (subjectId == null || ts.get("subjectId").getAsString().equals(subjectId))) return true;
        }
        return false;
    }

    static String mark(JsonObject day, String userId) {
        JsonObject marks = day.getAsJsonObject("marks");
        return marks.has(userId) ? marks.get(userId).getAsString() : "P";
    }

    static int workingDays(YearMonth m) {
        int n = 0;
        for (int d = 1; d <= m.lengthOfMonth(); d++) {
            if (m.atDay(d).getDayOfWeek() != DayOfWeek.SUNDAY) n++;
        }
        return n;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.add(f, row.get(f));
        return o;
    }

    /** The element of the array whose field has the value, added (with an empty list under listName) if absent. */
    static JsonObject child(JsonArray array, String field, String value, String listName) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        o.addProperty(field, value);
        o.add(listName, new JsonArray());
        array.add(o);
        return o;
    }
}
