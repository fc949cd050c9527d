/*
 * Stand-in routes for the backend's class-work routes of a teacher in a section: homework (StudentLifeRoutes'
 * "homeworks", "studentHomeworks" and "homeworkTypes"), its files (served by FileRoutes under
 * homework/<homeworkId>/<fileName>), the section's live classes (TeacherHomeRoutes' "liveClasses") and taking
 * attendance (StudentLifeRoutes' "studentAttendance", with LeaveRoutes' "leaveRequests"). The students of a section
 * are school.json's "students" (classCourseSectionId, rollNumber); seeds in stubs/data/classwork.json. New:
 * - "homeworkSms": one per homework SMS notice sent for a section: smsId, branchId, sectionId, sentOn
 *   (yyyy-MM-dd HH:mm), studentIds ([studentId...]).
 * - a "calendarEvents" row (TeacherHomeRoutes) with "holiday": true closes its branch for attendance on its eventDate.
 */
package quaretia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ClassWorkRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        // the section's homework given in a month, by homework type, then by the day given
        s.route("getSectionHomeworkDetails", r -> {
            String month = String.format("%s-%02d", r.param("yearId"), Integer.parseInt(r.param("monthId")));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject hw : s.where("homeworks", "sectionId", r.param("sectionId"))) {
                if (hw.get("hwDate").getAsString().startsWith(month)) found.add(hw);
            }
            return StudentLifeRoutes.answer("homeWorkDetails", byType(s, found), "No homework for this month");
        });
        s.route("getHomeworkDetailsById", r -> {
            JsonObject hw = s.find("homeworks", "homeworkId", r.param("homeWorkId"));
            if (hw == null) return StubServer.status("300", "No such homework");
            List<JsonObject> one = new ArrayList<>();
            one.add(hw);
            return StudentLifeRoutes.answer("homeWorkDetails", byType(s, one), "");
        });
        s.route("sendStudentHomeworkSMSNotificationBySection", r -> {
            JsonObject sms = new JsonObject();
            sms.addProperty("branchId", r.param("branchId"));
            sms.addProperty("sectionId", r.param("sectionId"));
            sms.addProperty("sentOn", TeacherHomeRoutes.now());
            JsonArray ids = new JsonArray();
            for (JsonObject st : students(s, r.param("sectionId"))) ids.add(st.get("studentId"));
            sms.add("studentIds", ids);
            s.insert("homeworkSms", "smsId", sms);
            return StubServer.ok();
        });
        s.route("getHomeworkTypes", r -> StudentLifeRoutes.answer("homeworkTypes", s.table("homeworkTypes").deepCopy(), "No homework types"));
        s.route("getSectionStudents", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject st : students(s, r.param("sectionId"))) {
                JsonObject o = TeacherHomeRoutes.pick(st, "studentId", "studentName");
                o.add("rollnumber", st.get("rollNumber"));
                list.add(o);
            }
            return StudentLifeRoutes.answer("students", list, "No students in this section");
        });
        // a new homework, or a change to the one whose homeworkId is sent; studentArray: the students it is given to
        s.route("insertSectionHomework", r -> {
            JsonObject hw = r.param("homeworkId") == null ? null : s.find("homeworks", "homeworkId", r.param("homeworkId"));
            if (hw == null) {
                hw = new JsonObject();
                hw.addProperty("hwDate", LocalDate.now().toString());
                hw.add("filesDetails", new JsonArray());
                s.insert("homeworks", "homeworkId", hw);
            }
            String[][] fields = {{"sectionId", "sectionId"}, {"branchId", "branchId"}, {"subjectId", "subjectId"},
                    {"homeWorktypeId", "homeworkTypeId"}, {"homeworkDetail", "homeworkDetail"}, {"submissionDate", "submissionDate"},
                    {"createdBy", "createdBy"}, {"chapterId", "chapterId"}, {"topicId", "topicId"}};
            for (String[] f : fields) {
                if (r.param(f[0]) != null) hw.addProperty(f[1], r.param(f[0]));
            }
            String id = hw.get("homeworkId").getAsString();
            List<String> given = new ArrayList<>();
            for (JsonElement e : r.json.getAsJsonArray("studentArray")) given.add(e.getAsString());
            for (JsonObject sh : s.where("studentHomeworks", "homeworkId", id)) {
                if (!given.remove(sh.get("studentId").getAsString())) s.table("studentHomeworks").remove(sh);
            }
            for (String studentId : given) studentHomework(s, id, studentId);
            JsonObject o = StubServer.ok();
            o.addProperty("HWID", Integer.parseInt(id));
            return o;
        });
        s.route("uploadHomeWork", r -> {
            JsonObject hw = s.find("homeworks", "homeworkId", r.param("HWID"));
            if (hw == null || r.parts.isEmpty()) return StubServer.status("300", "No such homework or no file");
            for (Map.Entry<String, String> part : r.fileNames.entrySet()) {
                String path = "homework/" + r.param("HWID") + "/" + part.getValue();
                s.files.put(path, r.parts.get(part.getKey()));
                JsonObject file = new JsonObject();
                file.addProperty("fileName", part.getValue());
                file.addProperty("filePath", path);
                if (!hw.getAsJsonArray("filesDetails").contains(file)) hw.getAsJsonArray("filesDetails").add(file);
            }
            return StubServer.ok();
        });
        // every student of the section, with whether the homework is given to them and their submission
        s.route("getStudentsForHomework", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject st : students(s, r.param("sectionId"))) {
                JsonObject sh = find(s, "studentHomeworks", "homeworkId", r.param("homeworkId"), st);
                int done = sh != null && sh.get("isCompleted").getAsString().equals("1") ? 1 : 0;
                JsonObject o = TeacherHomeRoutes.pick(st, "studentId", "studentName", "rollNumber");
                o.addProperty("hWAssigned", sh == null ? 0 : 1);
                o.addProperty("isDeleted", 0);
                for (String key : new String[]{"completed", "isCompleted", "submitted", "isSubmitted"}) o.addProperty(key, done);
                o.addProperty("submittedDate", sh == null ? "" : sh.get("submittedDate").getAsString());
                o.addProperty("studentHwPath", sh == null ? "NA" : sh.get("studentHwPath").getAsString());
                o.addProperty("studentHwType", sh == null ? "" : sh.get("studentHwType").getAsString());
                list.add(o);
            }
            return StudentLifeRoutes.answer("homeworkStudentsStatus", list, "No students in this section");
        });
        // updateRecords: the given students' status; isDeleted 1 takes the homework off the student
        s.route("updateStudentHomeworkStatus", r -> {
            String id = r.param("homeWorkId");
            for (JsonElement e : r.json.getAsJsonArray("updateRecords")) {
                JsonObject rec = e.getAsJsonObject();
                JsonObject sh = find(s, "studentHomeworks", "homeworkId", id, rec);
                if (rec.has("isDeleted") && rec.get("isDeleted").getAsInt() == 1) {
                    if (sh != null) s.table("studentHomeworks").remove(sh);
                    continue;
                }
                if (sh == null) sh = studentHomework(s, id, rec.get("studentId").getAsString());
                boolean done = rec.get("completed").getAsInt() == 1;
                if (done && sh.get("isCompleted").getAsString().equals("0")) sh.add("submittedDate", rec.get("submittedDate"));
                if (!done) sh.addProperty("submittedDate", "");
                sh.addProperty("isCompleted", done ? "1" : "0");
            }
            return StubServer.ok();
        });

        s.route("getSectionMeetingDetails", r -> {
            String month = String.format("%s-%02d", r.param("yearId"), Integer.parseInt(r.param("monthId")));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject lc : s.where("liveClasses", "sectionId", r.param("sectionId"))) {
                if (!lc.get("startTime").getAsString().startsWith(month) || !lc.get("branchId").getAsString().equals(r.param("branchId"))) continue;
                JsonObject row = lc.deepCopy();
                row.add("subjectName", s.find("subjects", "subjectId", lc.get("subjectId").getAsString()).get("subjectName"));
                found.add(row);
            }
            found.sort((a, b) -> a.get("startTime").getAsString().compareTo(b.get("startTime").getAsString()));
            JsonObject o = found.isEmpty() ? StubServer.status("300", "No live classes") : StubServer.ok();
            o.add("meetingdetails", s.array(found));
            return o;
        });

        // the section's students with their mark of the day (present when not taken) and a leave request covering it
        s.route("getSectionStudentsAttendance", r -> {
            String date = r.param("date");
            for (JsonObject ev : s.where("calendarEvents", "branchId", r.param("branchId"))) {
                if (ev.get("eventDate").getAsString().equals(date) && ev.has("holiday") && ev.get("holiday").getAsBoolean()) {
                    return StubServer.status("300", "Holiday: " + ev.get("eventName").getAsString());
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject st : students(s, r.param("sectionId"))) {
                JsonObject a = find(s, "studentAttendance", "date", date, st);
                JsonObject o = TeacherHomeRoutes.pick(st, "studentId", "studentName", "rollNumber");
                o.addProperty("attendanceType", a == null ? "P" : a.get("attendanceType").getAsString());
                o.addProperty("reason", a == null ? "" : a.get("reason").getAsString());
                o.addProperty("comment", a == null ? "" : a.get("comment").getAsString());
                for (JsonObject l : s.where("leaveRequests", "studentId", st.get("studentId").getAsString())) {
                    if (date.compareTo(l.get("leaveFrom").getAsString()) >= 0 && date.compareTo(l.get("leaveTo").getAsString()) <= 0
                            && !l.get("leaveRequestStatus").getAsString().equals("R")) {
                        o.add("leaveFrom", l.get("leaveFrom"));
                        o.add("leaveTo", l.get("leaveTo"));
                        o.add("leaveReason", l.get("reason"));
                        o.add("leaveDescription", l.get("description"));
                    }
                }
                list.add(o);
            }
            return StudentLifeRoutes.answer("studentsAttendance", list, "No students in this section");
        });
        s.route("insertStudentAttendance", r -> {
            for (JsonElement e : r.json.getAsJsonArray("attendance")) {
                JsonObject rec = e.getAsJsonObject();
                JsonObject a = find(s, "studentAttendance", "date", r.param("date"), rec);
                if (a == null) {
                    a = TeacherHomeRoutes.pick(rec, "studentId");
                    a.addProperty("date", r.param("date"));
                    s.table("studentAttendance").add(a);
                }
                a.addProperty("sectionId", r.param("sectionId"));
                for (String key : new String[]{"attendanceType", "reason", "comment"}) a.add(key, rec.get(key));
            }
            return StubServer.ok();
        });
    }

    /** The section's students, by roll number. */
    static List<JsonObject> students(StubServer s, String sectionId) {
        List<JsonObject> found = s.where("students", "classCourseSectionId", sectionId);
        found.sort((a, b) -> a.get("rollNumber").getAsString().compareTo(b.get("rollNumber").getAsString()));
        return found;
    }

    /** The row of the table with the field's value and the student's id. */
    static JsonObject find(StubServer s, String table, String field, String value, JsonObject student) {
        for (JsonObject row : s.where(table, field, value)) {
            if (row.get("studentId").getAsString().equals(student.get("studentId").getAsString())) return row;
        }
        return null;
    }

    static JsonObject studentHomework(StubServer s, String homeworkId, String studentId) {
        JsonObject sh = new JsonObject();
        for (String[] kv : new String[][]{{"homeworkId", homeworkId}, {"studentId", studentId}, {"isCompleted", "0"},
                {"submittedDate", ""}, {"studentHwPath", "NA"}, {"studentHwType", ""}}) {
            sh.addProperty(kv[0], kv[1]);
        }
        s.table("studentHomeworks").add(sh);
        return sh;
    }

    /** Homework by type, then by the day given, each with its subject, files and submitted / pending counts. */
    static JsonArray byType(StubServer s, List<JsonObject> homeworks) {
        Map<String, Map<String, JsonArray>> types = new TreeMap<>();
        for (JsonObject hw : homeworks) {
            JsonObject o = TeacherHomeRoutes.pick(hw, "homeworkId", "subjectId", "homeworkDetail", "submissionDate", "filesDetails");
            o.add("subjectName", s.find("subjects", "subjectId", hw.get("subjectId").getAsString()).get("subjectName"));
            o.addProperty("fileAvailable", hw.getAsJsonArray("filesDetails").size());
            int done = 0, given = 0;
            for (JsonObject sh : s.where("studentHomeworks", "homeworkId", hw.get("homeworkId").getAsString())) {
                given++;
                if (sh.get("isCompleted").getAsString().equals("1")) done++;
            }
            o.addProperty("submitted", String.valueOf(done));
            o.addProperty("notSubmitted", String.valueOf(given - done));
            types.computeIfAbsent(hw.get("homeworkTypeId").getAsString(), t -> new TreeMap<>())
                    .computeIfAbsent(hw.get("hwDate").getAsString(), d -> new JsonArray()).add(o);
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
        return list;
    }
}
