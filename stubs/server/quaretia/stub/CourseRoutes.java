/*
 * Stand-in for the backend's course content routes: a class's subjects, their chapters and topics, the content
 * owners, a topic's videos, Q&A, text book, activities and resource files, a chapter's summary (annexure), the
 * question bank (a teacher's review and a student's practice), and the Test Result and HomeWorks tabs of a topic. Rows:
 * - "contentOwners": courseId, contentType, contentSchema (the schema that holds the course's content; the app
 *   passes it on as the "schemaName" of getTopicContent).
 * - "chapters": chapterId, subjectId (school.json's "subjects"), chapterName, isChapterActive (1 shown to students,
 *   0 locked by an admin through lockChapter), contentOwner ("COLLEGE" the school's own content, "CEDZ" the content provider's).
 * - "topics": topicId, chapterId, topicName, textBookContent (HTML; "NA" when there is none).
 * - "topicVideos": videoId, topicId, videoName, videoUrl (an embeddable player page), isActive ("1" / "0").
 * - "topicQA": topicId, question, answer (HTML), contentOwner.
 * - "chapterAnnexure": chapterId, annexureContent (HTML, the chapter's summary), contentOwner.
 * - "topicActivities": topicId, activityName, activityContent (HTML).
 * - "resourceFiles": fileId, topicId, chapterId, title, filePath (served from stubs/data/files, or uploaded by
 *   uploadTextbookFile under resources/<topicId>/), fileType (its extension), contentOwner, createdBy.
 * - "questions", the question bank: questionId, subjectId, chapterId, topicId, questType (MCQ, MAQ, TOF, FIB, MFQ),
 *   question, option1..option4 (HTML; "NA" where the type has none), correctAnswer ("option1".."option4"; "true" /
 *   "false"; FIB: the words of the blanks, ", " between them; MFQ: the column-B letters of the pairs in order),
 *   explanation (HTML, or "null"), contentOwner, pairs (MFQ only: [{columnA, columnB, correctAnswer: the letter of
 *   the matching column-B entry}]).
 * - "practiceProgress": one per question a student has answered (or skipped) in practice: studentId, topicId,
 *   questionId, result ("correct" / "wrong"), timeSpent (seconds). Practice serves a topic's questions two at a
 *   time: the first two the student has not answered.
 * - "testResults": one per topic of a mock test a student took (the student-tests issue's savePracticeMockTest
 *   writes one per insertTestDetailRecords entry): studentId, testType, courseId, classId, subjectId, chapterId,
 *   topicId, totalQuestions, correctAnswers, wrongAnswers, totalTimeSpent (minutes), testDate (yyyy-MM-dd).
 */
package quaretia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CourseRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.route("getStudentSubjects", r -> {
            List<JsonObject> subjects = new ArrayList<>();
            for (JsonObject sub : s.where("subjects", "classId", r.param("classId"))) {
                if (sub.get("courseId").getAsString().equals(r.param("courseId"))) subjects.add(sub);
            }
            return list("subjects", s.array(subjects));
        });
        s.route("selectContentOwner", r -> list("ContentOwner", s.table("contentOwners").deepCopy()));
        s.route("getChapterTopicsBySubId", r -> {
            JsonArray chapters = new JsonArray();
            for (JsonObject c : owned(s.where("chapters", "subjectId", r.param("subjectId")), r)) {
                JsonObject o = StubServer.without(c, "subjectId", "contentOwner");
                JsonArray topics = new JsonArray();
                for (JsonObject t : s.where("topics", "chapterId", c.get("chapterId").getAsString())) {
                    topics.add(StubServer.without(t, "chapterId", "textBookContent"));
                }
                o.add("topics", topics);
                chapters.add(o);
            }
            return list("Chaptertopics", chapters);
        });
        s.route("getTopicVideos", r -> list("TopicVideos", s.array(s.where("topicVideos", "topicId", r.param("topicId")))));
        s.route("getQuestionAndAnswers", r -> list("Questions", s.array(owned(s.where("topicQA", "topicId", r.param("topicId")), r))));
        s.route("getChapterAnnexure", r -> list("chapterAnnexure",
                s.array(owned(s.where("chapterAnnexure", "chapterId", r.param("chapterId")), r))));
        s.route("getTopicContent", r -> {
            JsonObject topic = s.find("topics", "topicId", r.param("topicId"));
            JsonObject o = StubServer.ok();
            o.addProperty("TextBookContent", topic == null ? "NA" : topic.get("textBookContent").getAsString());
            return o;
        });
        s.route("getTopicActivities", r -> list("TopicActivities", s.array(s.where("topicActivities", "topicId", r.param("topicId")))));
        // an admin locks (isActive 0) or unlocks (1) a chapter for the students
        s.route("lockChapter", r -> {
            JsonObject chapter = s.find("chapters", "chapterId", r.param("chapterId"));
            if (chapter == null) return StubServer.status("300", "No such chapter");
            chapter.addProperty("isChapterActive", Integer.parseInt(r.param("isActive")));
            return StubServer.ok();
        });
        // a teacher's or admin's PDF for a topic (multipart: PdfId the title, the ids, "file"), kept under resources/<topicId>/
        s.route("uploadTextbookFile", r -> {
            String name = r.fileNames.get("file");
            JsonObject row = new JsonObject();
            for (String f : new String[]{"topicId", "chapterId", "contentOwner", "createdBy"}) row.addProperty(f, r.param(f));
            row.addProperty("title", r.param("PdfId"));
            row.addProperty("filePath", "resources/" + r.param("topicId") + "/" + name);
            row.addProperty("fileType", name.substring(name.lastIndexOf('.') + 1));
            s.files.put(row.get("filePath").getAsString(), r.parts.get("file"));
            s.insert("resourceFiles", "fileId", row);
            return StubServer.ok();
        });
        // the question bank of a topic: a bank per content owner asked for, in the request's order; MFQ pairs as "questions"
        s.route("getQuestionsByTopicId", r -> {
            JsonArray banks = new JsonArray();
            for (String owner : r.param("contentOwner").split(",")) {
                JsonArray questions = new JsonArray();
                for (JsonObject q : s.where("questions", "topicId", r.param("topicId"))) {
                    if (!q.get("contentOwner").getAsString().equals(owner)) continue;
                    JsonObject o = StubServer.without(q, "pairs");
                    if (q.has("pairs")) o.add("questions", q.get("pairs").deepCopy());
                    questions.add(o);
                }
                if (questions.size() == 0) continue;
                JsonObject bank = new JsonObject();
                bank.addProperty("contentOwner", owner);
                bank.add("questionArray", questions);
                banks.add(bank);
            }
            return banks.size() == 0 ? StubServer.status("300", "No questions") : list("Questions", banks);
        });
        s.route("getTextbookFilesByTopic", r -> list("files", s.array(owned(s.where("resourceFiles", "topicId", r.param("topicId")), r))));

        s.route("getStudentPracticeTestquestionCount", r -> {
            JsonObject o = StubServer.ok();
            o.addProperty("totalQuestions", s.where("questions", "topicId", r.param("topicId")).size());
            o.addProperty("questionsAnswered", answered(s, r).size());
            return o;
        });
        s.route("getStudentPractiseQuestions", r -> {
            JsonArray next = new JsonArray();
            List<String> answered = answered(s, r);
            for (JsonObject q : s.where("questions", "topicId", r.param("topicId"))) {
                if (answered.contains(q.get("questionId").getAsString())) continue;
                JsonObject o = StubServer.without(q, "subjectId", "chapterId", "topicId", "contentOwner", "pairs");
                if (q.has("pairs")) o.add("question", q.get("pairs"));
                o.addProperty("timetaken", 0);
                o.addProperty("selectedAnswer", "blank");
                next.add(o);
                if (next.size() == 2) break;
            }
            return list("studentPracticeTestQuestions", next);
        });
        s.route("updatePracticeStudentTestStatus", r -> {
            JsonObject row = null;
            for (JsonObject p : s.where("practiceProgress", "studentId", r.param("studentId"))) {
                if (p.get("questionId").getAsString().equals(r.param("lastQuestionId"))) row = p;
            }
            if (row == null) s.table("practiceProgress").add(row = new JsonObject());
            row.addProperty("studentId", r.param("studentId"));
            row.addProperty("topicId", r.param("topicId"));
            row.addProperty("questionId", r.param("lastQuestionId"));
            row.addProperty("result", r.param("correctAnswer") != null ? "correct" : "wrong");
            row.addProperty("timeSpent", r.param("totalTimeSpent"));
            return StubServer.ok();
        });

        s.route("getStudentTopicTestResults", r -> {
            List<JsonObject> results = new ArrayList<>();
            for (JsonObject t : s.where("testResults", "studentId", r.param("studentId"))) {
                if (t.get("topicId").getAsString().equals(r.param("topicId"))) results.add(t);
            }
            results.sort((a, b) -> b.get("testDate").getAsString().compareTo(a.get("testDate").getAsString()));
            return StudentLifeRoutes.answer("testResults", s.array(results), "No test results");
        });
        // the homework given to the student's section in a subject, newest first, with the student's completion
        s.route("getStudentSubjectHomeWorks", r -> {
            List<JsonObject> homeworks = new ArrayList<>();
            for (JsonObject hw : s.where("homeworks", "sectionId", r.param("sectionId"))) {
                if (!hw.get("subjectId").getAsString().equals(r.param("subjectId"))) continue;
                JsonObject o = StubServer.without(hw, "sectionId", "branchId", "createdBy", "chapterId", "topicId");
                o.add("homeDetails", hw.get("homeworkDetail"));
                o.add("subjectName", s.find("subjects", "subjectId", r.param("subjectId")).get("subjectName"));
                o.add("homeWorkDesc", s.find("homeworkTypes", "homeworkTypeId", hw.get("homeworkTypeId").getAsString()).get("homeWorkDesc"));
                o.addProperty("isCompleted", "0");
                for (JsonObject sh : s.where("studentHomeworks", "homeworkId", hw.get("homeworkId").getAsString())) {
                    if (sh.get("studentId").getAsString().equals(r.param("studentId"))) o.add("isCompleted", sh.get("isCompleted"));
                }
                homeworks.add(o);
            }
            homeworks.sort((a, b) -> b.get("hwDate").getAsString().compareTo(a.get("hwDate").getAsString()));
            return StudentLifeRoutes.answer("homeWorks", s.array(homeworks), "No homework for this subject");
        });
    }

    /** The rows whose contentOwner is one of the request's (comma-separated); all when it names none. */
    static List<JsonObject> owned(List<JsonObject> rows, StubServer.Request r) {
        if (r.param("contentOwner") == null) return rows;
        List<String> owners = Arrays.asList(r.param("contentOwner").split(","));
        rows.removeIf(row -> !owners.contains(row.get("contentOwner").getAsString()));
        return rows;
    }

    /** The questions of the request's topic that the request's student has answered in practice. */
    static List<String> answered(StubServer s, StubServer.Request r) {
        List<String> ids = new ArrayList<>();
        for (JsonObject p : s.where("practiceProgress", "studentId", r.param("studentId"))) {
            if (p.get("topicId").getAsString().equals(r.param("topicId"))) ids.add(p.get("questionId").getAsString());
        }
        return ids;
    }

    static JsonObject list(String name, JsonArray rows) {
        JsonObject o = StubServer.ok();
        o.add(name, rows);
        return o;
    }
}
