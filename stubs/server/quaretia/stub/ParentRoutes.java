/*
 * Stand-in for the backend's routes of a parent's view of a child: the child's dashboard (homework left over,
 * upcoming tests, the chapters last practised), report card and test analysis. It reads the homework of
 * StudentLifeRoutes, the tests of TeacherHomeRoutes and the practice and mock-test results of CourseRoutes.
 * New table (stubs/data/parent.json):
 * - "reportCards": one per student and test of a term: studentId, termName, testType, totalMarks (per subject),
 *   marks ({subjectId: marks}; a subject of the class without an entry has no marks yet).
 */
package quaretia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ParentRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.route("getStudentPendingHomeWorkCount", r -> {
            int pending = 0;
            for (JsonObject sh : s.where("studentHomeworks", "studentId", r.param("studentId"))) {
                if (sh.get("isCompleted").getAsString().equals("0")) pending++;
            }
            JsonObject o = StubServer.ok();
            o.addProperty("pendingHW", String.valueOf(pending));
            return o;
        });
        // the tests of the student's section, soonest first; flag=active leaves out those that have ended
        s.route("getStudentTests", r -> {
            JsonObject student = s.find("students", "studentId", r.param("studentId"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("tests")) {
                JsonObject t = e.getAsJsonObject();
                if (student == null || !t.get("branchId").getAsString().equals(r.param("branchId"))
                        || !t.getAsJsonArray("sectionIds").contains(student.get("classCourseSectionId"))) continue;
                String now = TeacherHomeRoutes.now();
                String status = now.compareTo(t.get("testStartDate").getAsString()) < 0 ? "UPCOMING"
                        : now.compareTo(t.get("testEndDate").getAsString()) > 0 ? "COMPLETED" : "ACTIVE";
                if (status.equals("COMPLETED") && "active".equals(r.param("flag"))) continue;
                JsonObject row = StubServer.without(t, "sectionIds", "createdBy");
                row.addProperty("studentTestStatus", status);
                found.add(row);
            }
            found.sort((a, b) -> a.get("testStartDate").getAsString().compareTo(b.get("testStartDate").getAsString()));
            JsonObject group = new JsonObject();
            group.add("tests", s.array(found));
            JsonArray groups = new JsonArray();
            if (!found.isEmpty()) groups.add(group);
            return StudentLifeRoutes.answer("StudentTest", groups, "No tests");
        });
        // the chapters of the student's latest practice answers, then of the latest practice mock tests, each once
        s.route("getLastChaptersForPractice", r -> {
            List<String> chapterIds = new ArrayList<>();
            List<JsonObject> answers = s.where("practiceProgress", "studentId", r.param("studentId"));
            Collections.reverse(answers);
            for (JsonObject p : answers) {
                chapterIds.add(s.find("topics", "topicId", p.get("topicId").getAsString()).get("chapterId").getAsString());
            }
            List<JsonObject> tests = s.where("testResults", "studentId", r.param("studentId"));
            tests.sort((a, b) -> b.get("testDate").getAsString().compareTo(a.get("testDate").getAsString()));
            for (JsonObject t : tests) {
                if (!t.get("chapterId").getAsString().isEmpty()) chapterIds.add(t.get("chapterId").getAsString()); // a whole-class test has none
            }
            JsonArray chapters = new JsonArray();
            for (String id : new LinkedHashSet<>(chapterIds)) {
                JsonObject c = s.find("chapters", "chapterId", id);
                JsonObject o = TeacherHomeRoutes.pick(c, "subjectId", "chapterId", "chapterName");
                o.add("subjectName", s.find("subjects", "subjectId", c.get("subjectId").getAsString()).get("subjectName"));
                if (chapters.size() < 5) chapters.add(o);
            }
            return StudentLifeRoutes.answer("studentPracticeChapters", chapters, "No practice yet");
        });
        // the student's tests by term, with the marks of each subject of the class
        s.route("getStudentReportCard", r -> {
            JsonArray details = new JsonArray();
            for (JsonObject card : s.where("reportCards", "studentId", r.param("studentId"))) {
                JsonObject o = TeacherHomeRoutes.pick(card, "termName", "testType", "totalMarks");
                JsonArray marks = new JsonArray();
                for (JsonObject sub : s.where("subjects", "classId", r.param("classId"))) {
                    if (!sub.get("courseId").getAsString().equals(r.param("courseId"))) continue;
                    JsonElement m = card.getAsJsonObject("marks").get(sub.get("subjectId").getAsString());
                    JsonObject mark = new JsonObject();
                    mark.add("subjectName", sub.get("subjectName"));
                    mark.addProperty("marks", m == null ? 0 : m.getAsFloat());
                    mark.addProperty("marksAvailable", m == null ? 0 : 1);
                    marks.add(mark);
                }
                o.add("studentMarks", marks);
                details.add(o);
            }
            return StudentLifeRoutes.answer("studentReportCardDetails", details, "No report card yet");
        });
        // the student's practice mock-test results summed by subject
        s.route("getStudentSubjectWiseAnalysis", r -> {
            Map<String, JsonObject> subjects = new LinkedHashMap<>();
            for (JsonObject t : s.where("testResults", "studentId", r.param("studentId"))) {
                if (t.get("subjectId").getAsString().isEmpty()) continue; // a whole-class test has no subject
                JsonObject o = subjects.computeIfAbsent(t.get("subjectId").getAsString(), id -> {
                    JsonObject sub = TeacherHomeRoutes.pick(s.find("subjects", "subjectId", id), "subjectId", "subjectName");
                    for (String key : new String[]{"tests", "totalQuestions", "correctAnswers", "wrongAnswers"}) sub.addProperty(key, 0);
                    return sub;
                });
                o.addProperty("tests", o.get("tests").getAsInt() + 1);
                for (String key : new String[]{"totalQuestions", "correctAnswers", "wrongAnswers"}) {
                    o.addProperty(key, o.get(key).getAsInt() + t.get(key).getAsInt());
                }
            }
            JsonArray list = new JsonArray();
            subjects.values().forEach(list::add);
            return StudentLifeRoutes.answer("subjectAnalysis", list, "No test results");
        });
    }
}
