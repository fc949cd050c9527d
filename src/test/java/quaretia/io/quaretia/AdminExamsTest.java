/*
 * Robolectric tests that drive the admin screens against a stub server. They cover creating and
 * assigning an exam and its question paper, reading an exam's results overall, by section, by
 * topic and per question, opening a section's screens from the class view, scheduling a live
 * class, and class exam reports. Host.settle is called after each navigation or click that loads
 * data and before the screen is read, and the activity returned by Host.follow is cast to the
 * screen the click should open. The helpers results and classView navigate from the admin home to
 * one exam's results or one section's class view. Assertions compare visible text with the stub
 * server's stored tables or its recorded requests.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import quaretia.stub.Host;
import quaretia.stub.StubServer;

/**
 * Robolectric runs the activities, dialogs and toasts on the JVM, without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminExamsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Opens the exam list from the home's nav_exams entry and clicks each row whose testName
     * equals exam, scrolling to it first so its row is on screen, then returns the results
     * activity that the click started.
     */
    static AdminTestResults results(String exam) {
        AdminTests exams = (AdminTests) AdminTest.open(AdminTest.home(), R.id.nav_exams);
        Host.settle();
        // Reads the adapter's own tests array, so the index i is also the list position to scroll
        // to and click.
        JSONArray tests = ((AdminTests.TestAdapter) exams.rvTests.getAdapter()).tests;
        for (int i = 0; i < tests.length(); i++) {
            if (tests.optJSONObject(i).optString("testName").equals(exam)) {
                exams.rvTests.scrollToPosition(i);
                Host.settle();
                AdminTest.row(exams.rvTests, i).performClick();
            }
        }
        AdminTestResults results = (AdminTestResults) Host.follow();
        Host.settle();
        return results;
    }

    /**
     * Opens the sections list from nav_classes, clicks the entry whose text equals section, and
     * returns the class view that click starts.
     */
    static AdminClassView classView(String section) {
        AdminClassSections sections = (AdminClassSections) AdminTest.open(AdminTest.home(), R.id.nav_classes);
        Host.settle();
        for (int i = 0; i < sections.lvSections.getCount(); i++) {
            if (sections.lvSections.getItemAtPosition(i).equals(section)) sections.lvSections.performItemClick(null, i, i);
        }
        return (AdminClassView) Host.follow();
    }

    /**
     * Finds the TextView inside the fragment now in fl_results rather than the whole activity,
     * resolving the id from its name at run time; it only works for an AdminTestResults activity.
     */
    static String text(Activity a, String id) {
        View root = ((AdminTestResults) a).getSupportFragmentManager().findFragmentById(R.id.fl_results).getView();
        return ((TextView) root.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString();
    }

    /**
     * Answers the date dialog and then the time dialog, taking each as the latest dialog once the
     * step before it is confirmed. LocalDate months are 1-based while DatePickerDialog's are
     * 0-based, so September (9) is passed as 8.
     */
    static void pick(LocalDate day, int hour, int minute) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /**
     * Creates an exam: a blank name is refused with a toast, the generate button stays hidden
     * until a section is picked, six questions are offered, and saving with no questions picked or
     * no duration is refused before two questions are saved.
     */
    @Test
    public void aNewExamIsAssignedToASectionAndGetsAQuestionPaper() throws Exception {
        AdminHome home = AdminTest.home();
        AdminTests exams = (AdminTests) AdminTest.open(home, R.id.nav_exams);
        Host.settle();
        Host.click(exams, "btn_new_exam");
        AdminNewTestCreation2 exam = (AdminNewTestCreation2) Host.follow();
        Host.settle();
        Host.click(exam, "btn_TD_next");
        assertEquals("Please Enter the TestName to Proceed", ShadowToast.getTextOfLatestToast());
        Host.type(exam, "et_TD_testname", "Decimals Exam");
        Host.click(exam, "btn_TD_next");
        Host.settle();
        Host.click(exam, "btn_assign_next");
        assertFalse(exam.btnGenQuepaper.isShown());
        assertEquals("B", ((TextView) AdminTest.row(exam.rvSecList, 1)).getText().toString());
        AdminTest.row(exam.rvSecList, 1).performClick();
        Host.click(exam, "btn_assign_next");
        assertEquals("Selected Setions :\nCBSE -> Class 8 -> B\n", exam.tvSecSel.getText().toString());

        Host.click(exam, "btn_genQuepaper");
        AdminNewTestQuestionPaper paper = (AdminNewTestQuestionPaper) Host.follow();
        Host.settle();
        assertTrue(Host.texts(paper).contains("Decimals Exam\nClass 8 B"));
        assertEquals(6, paper.rvQuestions.getAdapter().getItemCount());
        Host.click(paper, "btn_save");
        assertEquals("Please select the questions", ShadowToast.getTextOfLatestToast());
        // Rows 1 and then 0 are picked; the check on the stored questions below expects ids 2 then
        // 1, the order of these clicks.
        AdminTest.row(paper.rvQuestions, 1).performClick();
        AdminTest.row(paper.rvQuestions, 0).performClick();
        Host.type(paper, "et_start_date", "2026-09-01 10:00");
        Host.type(paper, "et_end_date", "2026-09-01 11:00");
        Host.click(paper, "btn_save");
        Host.settle();
        assertEquals("Missing duration", ShadowToast.getTextOfLatestToast());
        Host.type(paper, "et_duration", "40");
        Host.type(paper, "et_correct_marks", "2");
        Host.type(paper, "et_wrong_marks", "0");
        Host.click(paper, "btn_save");
        // Saving finishes the activity, so the test waits for that before reading the toast.
        Host.waitFor(paper::isFinishing);
        assertEquals("Question paper saved", ShadowToast.getTextOfLatestToast());

        // Reads the stub server's stored tables to confirm what was sent: a one-entry section
        // list, two questions and the entered end time.
        StubServer s = StubServer.start();
        JsonObject test = null;
        for (JsonElement t : s.table("tests")) if (t.getAsJsonObject().get("testName").getAsString().equals("Decimals Exam")) test = t.getAsJsonObject();
        assertEquals("[\"82\"] 2 2026-09-01 11:00", test.get("sectionIds") + " " + test.get("numQuestions").getAsString() + " " + test.get("testEndDate").getAsString());
        List<JsonObject> questions = s.where("testQuestions", "testId", test.get("testId").getAsString());
        assertEquals("2 1", questions.get(0).get("questionId").getAsString() + " " + questions.get(1).get("questionId").getAsString());
        exams = (AdminTests) AdminTest.open(home, R.id.nav_exams);
        Host.settle();
        // The new exam is expected as the last row, so it is scrolled into view before its text is
        // read.
        exams.rvTests.scrollToPosition(exams.rvTests.getAdapter().getItemCount() - 1);
        Host.settle();
        assertTrue(Host.texts(exams).contains("Decimals Exam\n2026-09-01 10:00  Class 8 B  Completed, attended by 0"));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void anExamsResultsOverallBySectionByTopicAndRanks() {
        AdminTestResults results = results("Half-Term Mathematics Exam");
        // Joins the summary fields so one assertion checks all of them: highest 8, lowest 0, one
        // each qualified, passed, failed and absent, and 33% overall.
        assertEquals("8 0 1 1 1 1 33%", text(results, "tv_highest_score") + " " + text(results, "tv_lowest_score") + " "
                + text(results, "tv_qualified") + " " + text(results, "tv_pass") + " " + text(results, "tv_fail") + " "
                + text(results, "tv_absent") + " " + text(results, "tv_overall"));
        assertTrue(Host.texts(results).contains("(101)Asha Rao of Class 8 A\n8 / 12\n(102)Vikram Shah of Class 8 A\n0 / 12"));
        // tv_class switches to the per-section view with its toppers; tv_sub_topic switches to the
        // most and least scored topics.
        Host.click(results, "tv_class");
        assertTrue(Host.texts(results).contains("Class 8 A\n33%\nSection toppers\nClass 8 A\n101, Asha Rao with 8 Marks"));
        Host.click(results, "tv_sub_topic");
        String texts = Host.texts(results);
        assertTrue(texts, texts.contains("Most scored topics\n1. Solving Linear Equations - / Linear Equations in One Variable(Maths)\n"
                + "Least scored topics\n1. Rational Numbers on the Number Line - / Rational Numbers(Maths)"));
    }

    /**
     * An exam with no attempts shows a message and a dialog whose positive button finishes the
     * activity.
     */
    @Test
    public void anExamNobodySatSaysSoAndCloses() {
        AdminTestResults results = results("Number Line Quiz");
        assertTrue(Host.texts(results).contains("No Students Attended the test"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(results.isFinishing());
    }

    @Test
    public void anExamQuestionByQuestion() {
        AdminTestResults results = results("Half-Term Mathematics Exam");
        // The second tab lists question numbers 1 to 3 and opens on question 1.
        results.tabResults.getTabAt(1).select();
        Host.settle();
        RecyclerView numbers = results.findViewById(R.id.rv_ques);
        assertTrue(Host.texts(numbers).equals("1\n2\n3\n"));
        QuestionAnalysisFrag questions = (QuestionAnalysisFrag) results.getSupportFragmentManager().findFragmentById(R.id.fl_results);
        String first = questions.tvQnum.getText() + " " + text(results, "tv_correct") + " " + text(results, "tv_skipped") + " "
                + text(results, "tv_incorrect") + " " + text(results, "tv_op_one") + text(results, "tv_op_two") + " " + text(results, "tv_time_nswered");
        // 50% correct, 0% skipped and 50% incorrect; tv_op_one and tv_op_two are joined without a
        // space, so option counts 1 and 1 read as "11", with 40 seconds to answer.
        assertEquals("Question 1 50% 0% 50% 11 40 Secs", first);

        // Picking number 3 shows its topic, its percentages, the options chosen, the answer time
        // and the two user answers, and loads its text into the WebView.
        TeacherHomeTest.row(numbers, "3").performClick();
        Host.settle();
        assertEquals("Question 3 Rational Numbers on the Number Line 0% 50% 50% 01 20 Secs 20 20", questions.tvQnum.getText() + " "
                + text(results, "tv_topic") + " " + text(results, "tv_correct") + " " + text(results, "tv_skipped") + " " + text(results, "tv_incorrect")
                + " " + text(results, "tv_op_one") + text(results, "tv_op_two") + " " + text(results, "tv_time_nswered") + " "
                + text(results, "tv_ua_one") + " " + text(results, "tv_ua_two"));
        assertTrue(shadowOf((WebView) results.findViewById(R.id.wv_ques)).getLastLoadDataWithBaseURL().data.contains("between 0 and 1"));
        // Question cells 1 and 3 are expected to have different background colours.
        assertNotEquals(((ColorDrawable) numbers.getChildAt(0).findViewById(R.id.tv_q_num).getBackground()).getColor(),
                ((ColorDrawable) numbers.getChildAt(2).findViewById(R.id.tv_q_num).getBackground()).getColor());
    }

    @Test
    public void anExamsQuestionsTheOtherWayRound() {
        AdminTestResults results = results("Half-Term Mathematics Exam");
        results.tabResults.getTabAt(1).select();
        Host.settle();
        // Waits for the last of the analysis requests before checking that each of the seven calls
        // was sent with schemaName as its first parameter.
        Host.waitFor(() -> StubServer.requests.toString().contains("getAdminQuestionTimeAnalysis?"));
        String requests = StubServer.requests.toString();
        for (String call : new String[]{"getStudentsTestResultByTestId", "getStudentAttendence", "getAdminTopicWiseAnalysis",
                "getStudentRankForAdmin", "getTestQuestions", "getAdminTestQuestionsAnalysis", "getAdminQuestionTimeAnalysis"}) {
            assertTrue(requests, requests.contains(call + "?schemaName=eka5398&"));
        }
        QuestionAnalysisFrag questions = (QuestionAnalysisFrag) results.getSupportFragmentManager().findFragmentById(R.id.fl_results);
        questions.spShowBy.setSelection(1, false); // the one-argument form tells the listener twice here, once of its own
        Host.settle();
        // Choosing the second show-by option moves the fragment to question 3, whose text then
        // appears in the WebView.
        assertEquals("Question 3", questions.tvQnum.getText().toString());
        assertTrue(shadowOf((WebView) results.findViewById(R.id.wv_ques)).getLastLoadDataWithBaseURL().data.contains("between 0 and 1"));
    }

    @Test
    public void theClassViewOpensTheSectionsScreens() {
        AdminClassView view = classView("Class 8 A");
        assertEquals("Class 8 A", view.tvClassName.getText() + " " + view.tvSecName.getText());
        // Each pair is a view id on the class view and the simple name of the activity it must
        // start.
        String[][] entries = {{"tv_attendance", "TeacherStdnTakeAttendance"}, {"tv_online", "AdminTests"}, {"tv_liveclasses", "AdminLiveClasses"},
                {"tv_addhw", "TeacherNewHomework"}, {"tv_hwSubmits", "AdminHWSubmissions"}, {"tv_presentClass", "LiveclassImage"},
                {"cv_homeworks", "TeacherHomeWorks"}, {"cv_attendReg", "ClassAttendanceRegister"}, {"cv_clsTimeetable", "StudentTimeTable"},
                {"cv_examsReports", "AdminExamReports"}, {"cv_classStudents", "AdminClassStudents"}};
        for (String[] e : entries) {
            Host.click(view, e[0]);
            Intent started = Host.nextStarted();
            assertEquals("quaretia.io.quaretia." + e[1], started.getComponent().getClassName());
            // Every screen must receive sectionId 81, classId 8, branchId 1, userId 301 and a list
            // of three subjects.
            assertEquals("81 8 1 301 3", started.getStringExtra("sectionId") + " " + started.getStringExtra("classId") + " "
                    + started.getStringExtra("branchId") + " " + started.getStringExtra("userId") + " "
                    + ((List<?>) started.getSerializableExtra("subjects")).size());
        }

        String online = Host.texts(TeacherHomeTest.open(view, "tv_online"));
        // Two named tests must be listed and two others must be absent from this section's online
        // tests.
        assertTrue(online, online.contains("Algebra Unit Test") && online.contains("Linear Equations Online Test")
                && !online.contains("Fractions Quiz") && !online.contains("Geometry Term Test"));

        Activity image = TeacherHomeTest.open(view, "tv_presentClass");
        Host.click(image, "ngaze");
        Host.follow();
        // The image screen's button, followed through, must start a view intent for the section's
        // page.
        assertEquals("http://ngaze.in/MainCampus_Class8_A", Host.nextStarted().getDataString());
    }

    @Test
    public void theClassStudentsRegisterAndHomeworkSubmissions() {
        AdminClassView view = classView("Class 8 A");
        AdminClassStudents students = (AdminClassStudents) TeacherHomeTest.open(view, "cv_classStudents");
        // Students are listed numbered from 1, and clicking the second passes studentId 102.
        assertEquals("1. Asha Rao 2. Vikram Shah", students.lvStudents.getItemAtPosition(0) + " " + students.lvStudents.getItemAtPosition(1));
        students.lvStudents.performItemClick(null, 1, 1);
        assertEquals("102", Host.nextStarted().getStringExtra("studentId"));

        ClassAttendanceRegister register = (ClassAttendanceRegister) TeacherHomeTest.open(view, "cv_attendReg");
        Host.click(register, "tv_date_selector");
        StudentLifeTest.pickMonth(11, 2026);
        StringBuilder marks = new StringBuilder();
        for (int r = 0; r < register.tlRegister.getChildCount(); r++) {
            TableRow row = (TableRow) register.tlRegister.getChildAt(r);
            marks.append(((TextView) row.getChildAt(0)).getText()).append(row.getChildCount()).append(':');
            // Every row has 31 cells, its first the name or the Student heading; the header row
            // holds day numbers 4 to 12 in columns 4 to 12, so column d is day d, and each student
            // row holds the marks, empty where there are none.
            for (int d = 4; d <= 12; d++) marks.append(((TextView) row.getChildAt(d)).getText()).append(',');
        }
        assertEquals("Student31:4,5,6,7,8,9,10,11,12,Asha Rao31:,L,,,,,LR,,A,Vikram Shah31:,,,,,,,,L,", marks.toString());

        AdminHWSubmissions homework = (AdminHWSubmissions) TeacherHomeTest.open(view, "tv_hwSubmits");
        // The first homework reads as 1 of 2 students submitted, and clicking it passes hwId 3 and
        // sectionId 81.
        assertEquals("2026-11-12 English: Write an essay on your favourite festival\nSubmitted 1 of 2", homework.lvHomeworks.getItemAtPosition(0));
        homework.lvHomeworks.performItemClick(null, 0, 0);
        Intent submissions = Host.nextStarted();
        assertEquals(TeacherHWStdnDetails.class.getName() + " 3 81", submissions.getComponent().getClassName() + " "
                + submissions.getStringExtra("hwId") + " " + submissions.getStringExtra("sectionId"));
    }

    /**
     * Adds a live class: empty fields are refused, then a subject, the details, and a start and
     * end today are saved, after which the class appears in this section's list and on a second
     * teacher's home.
     */
    @Test
    public void anAdminSchedulesALiveClassThatTheTeacherSees() {
        AdminClassView view = classView("Class 8 A");
        Activity live = TeacherHomeTest.open(view, "tv_liveclasses");
        Host.click(live, "img_add");
        TeacherNewLiveClass add = (TeacherNewLiveClass) Host.follow();
        // spSub and subjectList are static on TeacherNewLiveClass, so they are read through the
        // class rather than the instance.
        TeacherNewLiveClass.spSub.setSelection(1);
        assertEquals("Science", TeacherNewLiveClass.subjectList.get(TeacherNewLiveClass.spSub.getSelectedItemPosition()).getSubjectName());
        Host.click(add, "btn_addmeet");
        assertEquals("Please enter Valid Data", ShadowToast.getTextOfLatestToast());
        Host.type(add, "et_meetName", "Magnets Revision");
        Host.type(add, "et_meetNumber", "8100200300");
        Host.type(add, "et_meetPasscode", "mag81");
        Host.type(add, "et_meetLink", "https://zoom.us/j/8100200300");
        Host.click(add, "tv_starttime");
        // A start at 00:00 and an end at 23:59 of today keep the class within the current day
        // whatever time the test runs.
        pick(LocalDate.now(), 0, 0);
        Host.click(add, "tv_endtime");
        pick(LocalDate.now(), 23, 59);
        Host.click(add, "btn_addmeet");
        Host.waitFor(add::isFinishing);
        assertEquals("Meeting Added Sucessfully", ShadowToast.getTextOfLatestToast());

        String texts = Host.texts(TeacherHomeTest.open(view, "tv_liveclasses"));
        assertTrue(texts, texts.contains("Magnets Revision") && texts.contains(LocalDate.now() + " 23:59"));
        assertTrue(Host.texts(TeacherHomeTest.home("teacher2", "teach202")).contains("Magnets Revision"));
    }

    /**
     * The first exam-type page is GENERAL and lists each student's id, name, percentage and grade;
     * a section with no reports shows tv_no_reports.
     */
    @Test
    public void classExamReportsPerExamType() {
        Activity reports = TeacherHomeTest.open(classView("Class 8 A"), "cv_examsReports");
        ViewPager pager = reports.findViewById(R.id.pager_types);
        assertEquals("GENERAL", pager.getAdapter().getPageTitle(0));
        String texts = Host.texts(reports);
        // 66.67 is 8 of 12 marks as a percentage rounded to two places, and 0 of 12 gives 0.0 with
        // grade F.
        assertTrue(texts, texts.contains("Half-Term Mathematics Exam\n101\nAsha Rao\n66.67\nB+\nV\n102\nVikram Shah\n0.0\nF"));
        // Opening the reports also requests a student's profile image, which the test waits to see
        // among the recorded requests.
        Host.waitFor(() -> StubServer.requests.toString().contains("studentProfileDownload?filePath=students/101.png"));

        reports = TeacherHomeTest.open(classView("Class 9 A"), "cv_examsReports");
        assertTrue(Host.view(reports, "tv_no_reports").isShown());
    }
}
