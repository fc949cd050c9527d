/*
 * Stand-in for the backend's admin routes for exams and classes: the sections an exam can be assigned to, the branch's
 * (or a section's) exams, the question bank of the chosen sections' classes and the saved question paper (a new exam,
 * or a change to one), an exam's results computed from the students' submitted answers (overall, section-wise, ranks,
 * topic-wise, question by question with the answers' times), a section's exam reports by exam type, its homework with
 * the submissions, and scheduling a live class. Tables: TeacherHomeRoutes' "tests" (a row's testCategory is its exam
 * type, "GENERAL" when absent) and "liveClasses", StudentTestRoutes' "testQuestions", "testSubmissions" and
 * "testAnswers" (marked by its rules), CourseRoutes' "questions", "topics" and "chapters", StudentLifeRoutes'
 * "homeworks" and "studentHomeworks"; seeds in stubs/data/exams.json. In school.json a subject's subjectGroup ("Maths")
 * is the group the question analysis files its questions under (its subjectName when absent), and a student's
 * profilePic (a FileRoutes path; "NA" when absent) is the picture of the exam reports.
 */
package quaretia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdminExamRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        // the institution's branch > course > class > section tree; testAssignmentId: the exam's id where it is assigned, else "0"
        s.route("getAllBranchClassCourseSectionsForTest", r -> {
            JsonObject test = s.find("tests", "testId", r.param("testId"));
            JsonArray tree = new JsonArray();
            for (JsonObject b : s.where("branches", "instId", r.param("instId"))) {
                JsonObject branch = CircularRoutes.node(tree, b, "branchId", "branchName", "courses");
                for (JsonObject sec : s.where("sections", "branchId", b.get("branchId").getAsString())) {
                    JsonObject course = CircularRoutes.node(branch.getAsJsonArray("courses"), sec, "courseId", "courseName", "classes");
                    JsonObject cls = CircularRoutes.node(course.getAsJsonArray("classes"), sec, "classId", "className", "sections");
                    JsonObject section = new JsonObject();
                    section.add("sectionId", sec.get("classCourseSectionId"));
                    section.add("sectionName", sec.get("sectionName"));
                    boolean assigned = test != null && test.getAsJsonArray("sectionIds").contains(sec.get("classCourseSectionId"));
                    section.addProperty("testAssignmentId", assigned ? test.get("testId").getAsString() : "0");
                    cls.getAsJsonArray("sections").add(section);
                }
            }
            return CourseRoutes.list("testSectionsObj", tree);
        });
        // the branch's exams (a section's, when one is given), newest first, with their sections, status and how many sat them
        s.route("getBranchTests", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("tests")) {
                JsonObject t = e.getAsJsonObject();
                JsonArray ids = t.getAsJsonArray("sectionIds");
                if (!t.get("branchId").getAsString().equals(r.param("branchId"))
                        || StudentTestRoutes.given(r, "sectionId") && !ids.contains(new JsonPrimitive(r.param("sectionId")))) continue;
                JsonObject row = TeacherHomeRoutes.pick(t, "testId", "testName", "testStartDate", "testEndDate");
                List<String> names = new ArrayList<>();
                for (JsonElement id : ids) names.add(section(s.find("sections", "classCourseSectionId", id.getAsString())));
                row.addProperty("sectionName", String.join(", ", names));
                String now = TeacherHomeRoutes.now();
                row.addProperty("testStatus", now.compareTo(t.get("testStartDate").getAsString()) < 0 ? "Scheduled"
                        : now.compareTo(t.get("testEndDate").getAsString()) > 0 ? "Completed" : "Active");
                row.addProperty("attended", s.where("testSubmissions", "testId", t.get("testId").getAsString()).size());
                found.add(row);
            }
            found.sort((a, b) -> b.get("testStartDate").getAsString().compareTo(a.get("testStartDate").getAsString()));
            return StudentLifeRoutes.answer("tests", s.array(found), "No exams");
        });
        // the bank's questions of the classes of the sections (sectionIds: comma-separated), without their answers
        s.route("getQuestionBankForSections", r -> {
            List<String> classIds = new ArrayList<>();
            for (String id : r.param("sectionIds").split(",")) {
                JsonObject sec = s.find("sections", "classCourseSectionId", id);
                if (sec != null) classIds.add(sec.get("classId").getAsString());
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (!classIds.contains(s.find("subjects", "subjectId", q.get("subjectId").getAsString()).get("classId").getAsString())) continue;
                JsonObject o = TeacherHomeRoutes.pick(q, "questionId", "questType", "question");
                o.add("topicName", s.find("topics", "topicId", q.get("topicId").getAsString()).get("topicName"));
                list.add(o);
            }
            return StudentLifeRoutes.answer("questions", list, "No questions for these classes");
        });
        // a new exam (testId not found, e.g. "null": every field needed) or a change to one; the paper: questionIds in order
        s.route("saveTestQuestionPaper", r -> {
            JsonArray sectionIds = r.json.getAsJsonArray("sectionIds"), questionIds = r.json.getAsJsonArray("questionIds");
            if (sectionIds == null || sectionIds.size() == 0 || questionIds == null || questionIds.size() == 0) {
                return StubServer.status("300", "Choose the sections and the questions");
            }
            JsonObject test = s.find("tests", "testId", r.param("testId"));
            String[] fields = {"testName", "createdBy", "duration", "correctMarks", "wrongMarks", "testStartDate", "testEndDate"};
            Map<String, String> values = new LinkedHashMap<>();
            for (String f : fields) {
                if (StudentTestRoutes.given(r, f)) values.put(f, r.param(f));
                else if (test == null) return StubServer.status("300", "Missing " + f);
            }
            try {
                for (String f : new String[]{"testStartDate", "testEndDate"}) {
                    if (values.containsKey(f)) values.put(f, time(values.get(f)));
                }
            } catch (RuntimeException e) {
                return StubServer.status("300", "Give the times as yyyy-MM-dd HH:mm");
            }
            if (test == null) {
                test = new JsonObject();
                test.addProperty("testCreatedDate", LocalDate.now().toString());
                test.addProperty("testCategory", "GENERAL");
                test.addProperty("jeeSectionTemplate", "NA");
                s.insert("tests", "testId", test);
            }
            for (Map.Entry<String, String> v : values.entrySet()) test.addProperty(v.getKey(), v.getValue());
            JsonArray ids = new JsonArray();
            for (JsonElement id : sectionIds) ids.add(id.getAsString());
            test.add("sectionIds", ids);
            test.add("branchId", s.find("sections", "classCourseSectionId", ids.get(0).getAsString()).get("branchId"));
            test.addProperty("numQuestions", String.valueOf(questionIds.size()));
            String testId = test.get("testId").getAsString();
            s.table("testQuestions").asList().removeIf(tq -> tq.getAsJsonObject().get("testId").getAsString().equals(testId));
            for (int i = 0; i < questionIds.size(); i++) {
                JsonObject tq = new JsonObject();
                tq.addProperty("testId", testId);
                tq.addProperty("questionId", questionIds.get(i).getAsString());
                tq.addProperty("qNum", String.valueOf(i + 1));
                tq.addProperty("sectionName", "");
                s.table("testQuestions").add(tq);
            }
            JsonObject o = StubServer.ok();
            o.addProperty("testId", testId);
            return o;
        });

        // an exam's results: the branch's students who submitted it, each with marks, percentage and questions per subject
        s.route("getStudentsTestResultByTestId", r -> {
            JsonObject test = s.find("tests", "testId", r.param("testId"));
            Map<String, Integer> perGroup = new LinkedHashMap<>();
            for (JsonObject q : questions(s, r.param("testId"))) perGroup.merge(group(s, q), 1, Integer::sum);
            JsonArray list = new JsonArray();
            for (JsonObject st : sat(s, r)) {
                JsonObject result = StudentTestRoutes.result(s, test, st.get("studentId").getAsString());
                JsonObject o = TeacherHomeRoutes.pick(st, "studentId", "studentName");
                o.addProperty("sectionName", section(st));
                o.add("totalMarks", result.get("totalMarks"));
                o.addProperty("percentage", Math.round(result.get("percentage").getAsDouble()));
                JsonArray marks = new JsonArray();
                for (Map.Entry<String, Integer> g : perGroup.entrySet()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("subjectName", g.getKey());
                    m.addProperty("totalQuestions", String.valueOf(g.getValue()));
                    marks.add(m);
                }
                o.add("studentMarks", marks);
                list.add(o);
            }
            return CourseRoutes.list("testStudentReport", list);
        });
        // how many of the branch's students of the exam's sections did not submit it
        s.route("getStudentAttendence", r -> {
            JsonObject test = s.find("tests", "testId", r.param("testId"));
            int absent = 0;
            for (JsonElement id : test.getAsJsonArray("sectionIds")) {
                for (JsonObject st : ClassWorkRoutes.students(s, id.getAsString())) {
                    if (st.get("branchId").getAsString().equals(r.param("branchId"))
                            && StudentTestRoutes.submission(s, r.param("testId"), st.get("studentId").getAsString()) == null) absent++;
                }
            }
            JsonObject o = StubServer.ok();
            o.addProperty("AbsentCount", String.valueOf(absent));
            return o;
        });
        // the students who sat the exam, best marks first; result: marks / the paper's full marks
        s.route("getStudentRankForAdmin", r -> {
            JsonObject test = s.find("tests", "testId", r.param("testId"));
            List<JsonObject> ranks = new ArrayList<>();
            for (JsonObject st : sat(s, r)) {
                JsonObject result = StudentTestRoutes.result(s, test, st.get("studentId").getAsString());
                JsonObject o = TeacherHomeRoutes.pick(st, "studentId", "studentName");
                o.addProperty("sectionName", section(st));
                o.add("totalMarks", result.get("totalMarks"));
                o.addProperty("result", result.get("totalMarks").getAsInt() + " / " + result.get("maxMarks").getAsInt());
                ranks.add(o);
            }
            ranks.sort((a, b) -> b.get("totalMarks").getAsInt() - a.get("totalMarks").getAsInt());
            for (JsonObject o : ranks) o.remove("totalMarks");
            return CourseRoutes.list("studentRankObj", s.array(ranks));
        });
        // per topic of the paper: the share of its answers (one per question and student who sat) right and wrong
        s.route("getAdminTopicWiseAnalysis", r -> {
            List<JsonObject> students = sat(s, r);
            Map<String, int[]> topics = new LinkedHashMap<>();
            Map<String, JsonObject> first = new LinkedHashMap<>();
            for (JsonObject q : questions(s, r.param("testId"))) {
                first.putIfAbsent(q.get("topicId").getAsString(), q);
                int[] n = topics.computeIfAbsent(q.get("topicId").getAsString(), k -> new int[3]);
                for (JsonObject st : students) count(n, answer(s, r.param("testId"), st, q));
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, int[]> t : topics.entrySet()) {
                JsonObject o = about(s, first.get(t.getKey()));
                o.addProperty("correctAnswerpercentage", share(t.getValue()[1], t.getValue()[0]));
                o.addProperty("wrongAnswerpercentage", share(t.getValue()[2], t.getValue()[0]));
                list.add(o);
            }
            return CourseRoutes.list("topicAnalysisObj", list);
        });
        // the exam's paper in order, with the answers
        s.route("getTestQuestions", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject q : questions(s, r.param("testId"))) {
                list.add(TeacherHomeRoutes.pick(q, "questionId", "questType", "question", "option1", "option2", "option3", "option4", "correctAnswer"));
            }
            return CourseRoutes.list("testQuestions", list);
        });
        // per question of the paper, when anyone sat the exam: the shares right, wrong and skipped, most right first
        s.route("getAdminTestQuestionsAnalysis", r -> {
            List<JsonObject> students = sat(s, r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : students.isEmpty() ? new ArrayList<JsonObject>() : questions(s, r.param("testId"))) {
                int[] n = new int[3];
                for (JsonObject st : students) count(n, answer(s, r.param("testId"), st, q));
                JsonObject o = about(s, q);
                o.add("questionId", q.get("questionId"));
                o.addProperty("correctAnswerpercentage", share(n[1], n[0]));
                o.addProperty("wrongAnswerpercentage", share(n[2], n[0]));
                o.addProperty("unattemptedAnswerPercentage", share(n[0] - n[1] - n[2], n[0]));
                list.add(o);
            }
            list.sort((a, b) -> Double.compare(b.get("correctAnswerpercentage").getAsDouble(), a.get("correctAnswerpercentage").getAsDouble()));
            return CourseRoutes.list("testQuestionAnalysis", s.array(list));
        });
        // a question's answers: how many chose each option, and the seconds the answering students took
        s.route("getAdminQuestionTimeAnalysis", r -> {
            Map<String, Integer> options = new TreeMap<>();
            List<Integer> times = new ArrayList<>();
            JsonObject q = s.find("questions", "questionId", r.param("questionId"));
            for (JsonObject st : sat(s, r)) {
                JsonObject a = answer(s, r.param("testId"), st, q);
                if (a == null || a.get("selectedAnswer").getAsString().equals("blank")) continue;
                options.merge(a.get("selectedAnswer").getAsString(), 1, Integer::sum);
                times.add(a.get("timeTaken").getAsInt());
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> e : options.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("selectedAnswer", e.getKey());
                o.addProperty("selectedAnswercount", String.valueOf(e.getValue()));
                list.add(o);
            }
            JsonObject o = CourseRoutes.list("optionPercentage", list);
            o.addProperty("avgTime", String.valueOf(times.isEmpty() ? 0 : Math.round(times.stream().mapToInt(i -> i).average().getAsDouble())));
            o.addProperty("minTime", String.valueOf(times.stream().mapToInt(i -> i).min().orElse(0)));
            o.addProperty("maxTime", String.valueOf(times.stream().mapToInt(i -> i).max().orElse(0)));
            return o;
        });

        // a section's exam reports: per exam type, the section's exams that any of its students sat (instTestTypeId: the
        // testId); per student, the percentage and grade in each of those exams they sat
        s.route("getSectionStudentAnalysis", r -> {
            List<JsonObject> students = ClassWorkRoutes.students(s, r.param("sectionId"));
            Map<String, JsonArray> types = new TreeMap<>();
            Map<String, JsonArray> analysis = new LinkedHashMap<>();
            for (JsonObject st : students) analysis.put(st.get("studentId").getAsString(), new JsonArray());
            for (JsonElement e : s.table("tests")) {
                JsonObject t = e.getAsJsonObject();
                if (!t.getAsJsonArray("sectionIds").contains(new JsonPrimitive(r.param("sectionId")))) continue;
                boolean held = false;
                for (JsonObject st : students) {
                    String studentId = st.get("studentId").getAsString();
                    if (StudentTestRoutes.submission(s, t.get("testId").getAsString(), studentId) == null) continue;
                    held = true;
                    double percentage = StudentTestRoutes.result(s, t, studentId).get("percentage").getAsDouble();
                    JsonObject a = new JsonObject();
                    a.addProperty("testTypeId", t.get("testId").getAsInt());
                    a.addProperty("percentage", String.valueOf(percentage));
                    a.addProperty("grade", percentage < 24 ? "F" : percentage < 41 ? "C" : percentage < 61 ? "B" : percentage < 71 ? "B+" : percentage < 91 ? "A" : "A+");
                    analysis.get(studentId).add(a);
                }
                if (!held) continue;
                JsonObject test = new JsonObject();
                test.addProperty("instTestTypeId", t.get("testId").getAsInt());
                test.add("testType", t.get("testName"));
                types.computeIfAbsent(t.has("testCategory") ? t.get("testCategory").getAsString() : "GENERAL", k -> new JsonArray()).add(test);
            }
            if (types.isEmpty()) return StubServer.status("300", "No exam reports");
            JsonArray typeList = new JsonArray();
            for (Map.Entry<String, JsonArray> type : types.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("testCategory", type.getKey());
                o.add("tests", type.getValue());
                typeList.add(o);
            }
            JsonArray studentList = new JsonArray();
            for (JsonObject st : students) {
                JsonObject o = TeacherHomeRoutes.pick(st, "studentId", "studentName");
                o.addProperty("profilePic", st.has("profilePic") ? st.get("profilePic").getAsString() : "NA");
                o.add("testAverageAnalysis", analysis.get(st.get("studentId").getAsString()));
                studentList.add(o);
            }
            JsonObject o = CourseRoutes.list("instTestTypes", typeList);
            o.add("sectionStudentAnalysis", studentList);
            return o;
        });
        // the section's homework, newest first, with how many students it is given to and how many submitted it
        s.route("getSectionHomeworkSubmissions", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject hw : s.where("homeworks", "sectionId", r.param("sectionId"))) {
                JsonObject o = TeacherHomeRoutes.pick(hw, "homeworkId", "homeworkDetail", "hwDate");
                o.add("subjectName", s.find("subjects", "subjectId", hw.get("subjectId").getAsString()).get("subjectName"));
                int done = 0, given = 0;
                for (JsonObject sh : s.where("studentHomeworks", "homeworkId", hw.get("homeworkId").getAsString())) {
                    given++;
                    if (sh.get("isCompleted").getAsString().equals("1")) done++;
                }
                o.addProperty("submitted", done);
                o.addProperty("given", given);
                found.add(o);
            }
            found.sort((a, b) -> b.get("hwDate").getAsString().compareTo(a.get("hwDate").getAsString()));
            return StudentLifeRoutes.answer("homeworks", s.array(found), "No homework");
        });
        // a live class for a section: the app's meeting* fields kept as the table's meet* fields, times as yyyy-MM-dd HH:mm
        s.route("addMeeting", r -> {
            JsonObject lc = new JsonObject();
            String[][] fields = {{"branchId", "branchId"}, {"sectionId", "sectionId"}, {"subjectId", "subjectId"}, {"meetingName", "meetName"},
                    {"meetingNumber", "meetNumber"}, {"meetingPassword", "meetPassword"}, {"meetingLink", "meetLink"},
                    {"meetingType", "meetingType"}, {"createdBy", "createdBy"}};
            for (String[] f : fields) {
                if (!StudentTestRoutes.given(r, f[0])) return StubServer.status("300", "Missing " + f[0]);
                lc.addProperty(f[1], r.param(f[0]));
            }
            try {
                lc.addProperty("startTime", time(r.param("startTime")));
                lc.addProperty("endTime", time(r.param("endTime")));
            } catch (RuntimeException e) {
                return StubServer.status("300", "Give the times as yyyy-MM-dd HH:mm");
            }
            s.insert("liveClasses", "liveClassId", lc);
            return StubServer.ok();
        });
    }

    static String time(String text) {
        return LocalDateTime.parse(text, DateTimeFormatter.ofPattern("y-M-d H:m")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static String section(JsonObject row) {
        return row.get("className").getAsString() + " " + row.get("sectionName").getAsString();
    }

    /** The students of the request's branch who submitted the request's exam. */
    static List<JsonObject> sat(StubServer s, StubServer.Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject sub : s.where("testSubmissions", "testId", r.param("testId"))) {
            JsonObject st = s.find("students", "studentId", sub.get("studentId").getAsString());
            if (st != null && st.get("branchId").getAsString().equals(r.param("branchId"))) found.add(st);
        }
        return found;
    }

    /** The bank's rows of the exam's paper, in its order. */
    static List<JsonObject> questions(StubServer s, String testId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject tq : StudentTestRoutes.paper(s, testId)) found.add(s.find("questions", "questionId", tq.get("questionId").getAsString()));
        return found;
    }

    static JsonObject answer(StubServer s, String testId, JsonObject student, JsonObject question) {
        for (JsonObject a : s.where("testAnswers", "testId", testId)) {
            if (a.get("studentId").getAsString().equals(student.get("studentId").getAsString())
                    && a.get("questionId").getAsString().equals(question.get("questionId").getAsString())) return a;
        }
        return null;
    }

    /** Counts an answer into {answers, right, wrong}; a missing or "blank" one is skipped. */
    static void count(int[] n, JsonObject a) {
        n[0]++;
        if (a == null || a.get("selectedAnswer").getAsString().equals("blank")) return;
        n[a.get("isCorrect").getAsString().equals("1") ? 1 : 2]++;
    }

    static String share(int part, int whole) {
        return String.valueOf(whole == 0 ? 0.0 : Math.round(part * 10000.0 / whole) / 100.0);
    }

    static String group(StubServer s, JsonObject question) {
        JsonObject subject = s.find("subjects", "subjectId", question.get("subjectId").getAsString());
        return (subject.has("subjectGroup") ? subject.get("subjectGroup") : subject.get("subjectName")).getAsString();
    }

    /** A question's topic, chapter and subject group. */
    static JsonObject about(StubServer s, JsonObject question) {
        JsonObject topic = s.find("topics", "topicId", question.get("topicId").getAsString());
        JsonObject o = TeacherHomeRoutes.pick(topic, "topicName");
        o.add("chapterName", s.find("chapters", "chapterId", question.get("chapterId").getAsString()).get("chapterName"));
        o.addProperty("subjectGroup", group(s, question));
        return o;
    }
}
