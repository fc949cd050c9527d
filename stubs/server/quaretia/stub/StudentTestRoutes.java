/*
 * Stand-in for the backend's student test routes: the mock-test catalogue (a class's courses and their test
 * categories), a mock test's questions and the saved attempt, and the online exams assigned to a student's section:
 * new ones and history, their JEE sections, papers, submissions and results. Tables (stubs/data/studenttests.json):
 *   testCategories:  categoryId, categoryName, courseId, instId, numQuestions (the most a test of it asks),
 *                    duration (minutes). The app sends ids 1-3 and "CLASS-WISE" to a choice of subject, the others
 *                    straight to a test of the whole class.
 *   tests:           teacher.json's exams; rows here add testCategory ("JEE" for a JEE-pattern exam) and
 *                    jeeSectionTemplate (the name of its sections; "NA", or absent, for a plain exam).
 *   jeeSections:     testId, catId, templateName (the exam's testCategory and jeeSectionTemplate), sectionName,
 *                    questType, numQuestions, correctAnswerMarks, wrongAnswerMarks.
 *   testQuestions:   an exam's paper: testId, questionId (course.json's question bank), qNum (its place), sectionName
 *                    (its JEE section; "" in a plain exam). A question scores its section's marks, else the exam's
 *                    correctMarks / wrongMarks (taken off for a wrong answer).
 *   testSubmissions: testId, studentId, submittedOn (yyyy-MM-dd HH:mm), timeTaken (seconds).
 *   testAnswers:     testId, studentId, questionId, selectedAnswer ("blank" when skipped), isCorrect ("1" / "0"),
 *                    timeTaken (seconds).
 * savePracticeMockTest writes course.json's "testResults", one row per topic record of the attempt.
 */
package quaretia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class StudentTestRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.route("getAllStudentClassCourseSubjects", r -> {
            // the courses the student's class has subjects in
            JsonArray courses = new JsonArray();
            List<String> ids = new ArrayList<>();
            for (JsonObject sub : s.where("subjects", "classId", r.param("classId"))) {
                if (ids.contains(sub.get("courseId").getAsString())) continue;
                ids.add(sub.get("courseId").getAsString());
                courses.add(s.find("courses", "courseId", sub.get("courseId").getAsString()).deepCopy());
            }
            return StudentLifeRoutes.answer("defaultCourseClasses", courses, "No courses");
        });
        s.route("getTestCategories", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : s.where("testCategories", "courseId", r.param("courseId"))) {
                if (c.get("instId").getAsString().equals(r.param("instId"))) found.add(c);
            }
            return StudentLifeRoutes.answer("TestCategories", s.array(found), "No test categories");
        });
        // the bank's questions of the topic, else the chapter, else the subject, else the class's subjects
        s.route("getMockTestQuestions", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject sub = s.find("subjects", "subjectId", q.get("subjectId").getAsString());
                boolean in = given(r, "topicId") ? same(q, "topicId", r) : given(r, "chapterId") ? same(q, "chapterId", r)
                        : given(r, "subjectId") ? same(q, "subjectId", r) : same(sub, "classId", r) && same(sub, "courseId", r);
                if (in && (!given(r, "numQuestions") || found.size() < Integer.parseInt(r.param("numQuestions")))) {
                    JsonObject o = StubServer.without(q, "subjectId", "chapterId", "topicId", "contentOwner");
                    o.addProperty("selectedAnswer", "blank");
                    found.add(o);
                }
            }
            return StudentLifeRoutes.answer("questions", s.array(found), "No questions");
        });
        s.route("savePracticeMockTest", r -> {
            for (JsonElement e : r.json.getAsJsonArray("insertTestDetailRecords")) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"studentId", "testType", "courseId", "totalQuestions"}) row.addProperty(f, r.param(f));
                for (String f : new String[]{"classId", "subjectId", "chapterId", "topicId", "correctAnswers", "wrongAnswers"}) {
                    JsonElement v = e.getAsJsonObject().get(f);
                    row.addProperty(f, v == null ? "" : v.getAsString());
                }
                double minutes = e.getAsJsonObject().get("totalTimeSpent").getAsDouble();
                row.addProperty("totalTimeSpent", String.valueOf(Math.round(minutes * 10) / 10.0));
                row.addProperty("testDate", LocalDate.now().toString());
                s.table("testResults").add(row);
            }
            return StubServer.ok();
        });

        // the exams of the student's section: "new" = not yet submitted and not over, "history" = submitted
        s.route("getStudentOnlineTests", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("tests")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                if (!t.getAsJsonArray("sectionIds").toString().contains("\"" + r.param("sectionId") + "\"")) continue;
                JsonObject sub = submission(s, t.get("testId").getAsString(), r.param("studentId"));
                if ("history".equals(r.param("flag")) && sub != null) {
                    t.add("submittedOn", sub.get("submittedOn"));
                    t.add("result", result(s, t, r.param("studentId")));
                    t.addProperty("studentTestStatus", "COMPLETED");
                    found.add(t);
                } else if (!"history".equals(r.param("flag")) && sub == null
                        && t.get("testEndDate").getAsString().compareTo(TeacherHomeRoutes.now()) >= 0) {
                    t.addProperty("studentTestStatus", t.get("testStartDate").getAsString()
                            .compareTo(TeacherHomeRoutes.now()) <= 0 ? "ACTIVE" : "UPCOMING");
                    found.add(t);
                }
            }
            found.sort((a, b) -> a.get("testStartDate").getAsString().compareTo(b.get("testStartDate").getAsString()));
            return StudentLifeRoutes.answer("tests", s.array(found), "No exams");
        });
        s.route("getJeeTestSections", r -> {
            JsonArray details = new JsonArray();
            for (JsonObject sec : s.where("jeeSections", "templateName", r.param("templateName"))) {
                if (same(sec, "catId", r)) details.add(sec.deepCopy());
            }
            JsonObject template = new JsonObject();
            template.addProperty("templateName", r.param("templateName"));
            template.add("testSectionDetails", details);
            JsonArray sections = new JsonArray();
            sections.add(template);
            return details.size() == 0 ? StubServer.status("300", "No sections") : CourseRoutes.list("TestSections", sections);
        });
        // the exam's paper, without the answers
        s.route("getStudentTestQuestions", r -> {
            List<JsonObject> paper = paper(s, r.param("testId"));
            JsonArray questions = new JsonArray();
            for (JsonObject tq : paper) {
                JsonObject q = StubServer.without(s.find("questions", "questionId", tq.get("questionId").getAsString()),
                        "correctAnswer", "explanation", "subjectId", "chapterId", "topicId", "contentOwner", "pairs");
                JsonElement pairs = s.find("questions", "questionId", tq.get("questionId").getAsString()).get("pairs");
                if (pairs != null) {
                    JsonArray shown = new JsonArray();
                    for (JsonElement p : pairs.getAsJsonArray()) shown.add(StubServer.without(p.getAsJsonObject(), "correctAnswer"));
                    q.add("pairs", shown);
                }
                q.add("sectionName", tq.get("sectionName"));
                q.addProperty("selectedAnswer", "blank");
                questions.add(q);
            }
            return StudentLifeRoutes.answer("questions", questions, "No questions");
        });
        s.route("submitStudentTest", r -> {
            String testId = r.param("testId"), studentId = r.param("studentId");
            for (String table : new String[]{"testSubmissions", "testAnswers"}) {
                JsonArray rows = s.table(table);
                for (int i = rows.size() - 1; i >= 0; i--) {
                    if (same(rows.get(i).getAsJsonObject(), "testId", r) && same(rows.get(i).getAsJsonObject(), "studentId", r)) rows.remove(i);
                }
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("testId", testId);
            sub.addProperty("studentId", studentId);
            sub.addProperty("submittedOn", TeacherHomeRoutes.now());
            sub.addProperty("timeTaken", r.param("timeTaken"));
            s.table("testSubmissions").add(sub);
            for (JsonElement e : r.json.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("testId", testId);
                row.addProperty("studentId", studentId);
                row.add("questionId", a.get("questionId"));
                row.add("selectedAnswer", a.get("selectedAnswer"));
                String correct = s.find("questions", "questionId", a.get("questionId").getAsString()).get("correctAnswer").getAsString();
                row.addProperty("isCorrect", a.get("selectedAnswer").getAsString().equalsIgnoreCase(correct) ? "1" : "0");
                row.add("timeTaken", a.get("timeTaken"));
                s.table("testAnswers").add(row);
            }
            return StubServer.ok();
        });
        s.route("getStudentTestResult", r -> {
            JsonObject test = s.find("tests", "testId", r.param("testId"));
            if (test == null || submission(s, r.param("testId"), r.param("studentId")) == null) {
                return StubServer.status("300", "The exam has not been submitted");
            }
            JsonObject o = StubServer.ok();
            o.add("result", result(s, test, r.param("studentId")));
            return o;
        });
    }

    /** A request value that is there ("null" is what the app sends for a missing one). */
    static boolean given(StubServer.Request r, String name) {
        return r.param(name) != null && !r.param(name).isEmpty() && !r.param(name).equals("null");
    }

    static boolean same(JsonObject row, String field, StubServer.Request r) {
        return row != null && row.has(field) && row.get(field).getAsString().equals(r.param(field));
    }

    static JsonObject submission(StubServer s, String testId, String studentId) {
        for (JsonObject sub : s.where("testSubmissions", "testId", testId)) {
            if (sub.get("studentId").getAsString().equals(studentId)) return sub;
        }
        return null;
    }

    static List<JsonObject> paper(StubServer s, String testId) {
        List<JsonObject> paper = s.where("testQuestions", "testId", testId);
        paper.sort((a, b) -> Integer.compare(a.get("qNum").getAsInt(), b.get("qNum").getAsInt()));
        return paper;
    }

    /** The student's figures in the exam: counts, marks (a wrong answer takes its marks off) and percentage. */
    static JsonObject result(StubServer s, JsonObject test, String studentId) {
        int correct = 0, wrong = 0, unanswered = 0, marks = 0, max = 0;
        String testId = test.get("testId").getAsString();
        for (JsonObject tq : paper(s, testId)) {
            String plus = test.get("correctMarks").getAsString(), minus = test.get("wrongMarks").getAsString();
            for (JsonObject sec : s.where("jeeSections", "testId", testId)) {
                if (sec.get("sectionName").getAsString().equals(tq.get("sectionName").getAsString())) {
                    plus = sec.get("correctAnswerMarks").getAsString();
                    minus = sec.get("wrongAnswerMarks").getAsString();
                }
            }
            max += Integer.parseInt(plus);
            JsonObject answer = null;
            for (JsonObject a : s.where("testAnswers", "testId", testId)) {
                if (a.get("studentId").getAsString().equals(studentId) && a.get("questionId").getAsString().equals(tq.get("questionId").getAsString())) answer = a;
            }
            if (answer == null || answer.get("selectedAnswer").getAsString().equals("blank")) {
                unanswered++;
            } else if (answer.get("isCorrect").getAsString().equals("1")) {
                correct++;
                marks += Integer.parseInt(plus);
            } else {
                wrong++;
                marks -= Integer.parseInt(minus);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("correctAnswers", correct);
        o.addProperty("wrongAnswers", wrong);
        o.addProperty("unanswered", unanswered);
        o.addProperty("totalMarks", marks);
        o.addProperty("maxMarks", max);
        o.addProperty("percentage", max == 0 ? 0 : Math.round(marks * 10000.0 / max) / 100.0);
        return o;
    }
}
