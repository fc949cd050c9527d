/*
 * Drives the student's Tests screens under Robolectric, against a stub server that Host.start
 * brings up before each test. It covers the exam and mock-test catalogue, subject-wise and full
 * mock tests with their results and review, topic mock tests, timed plain exams and a sectioned
 * JEE-pattern exam. The static helpers chain together: tests logs in and opens the Tests entry,
 * open and tap click a row by its text and pick up the screen it starts, answer and next step
 * through questions on StudentMockTest.inputs, and result folds the result screen into one string
 * for a single assertion. Tests that make a route fail put the regular routes back in a finally
 * block.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import quaretia.stub.Host;
import quaretia.stub.StubServer;
import quaretia.stub.StudentTestRoutes;

@RunWith(RobolectricTestRunner.class)
public class StudentTestsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** The student's home with its Tests entry open (online exams and mock tests). */
    static Activity tests(String student) {
        // The password is "pass" followed by the student name without its first three characters,
        // so "stu101" logs in with "pass101". The helper therefore assumes names of that shape.
        LoginActivityTest.login(null, student, "pass" + student.substring(3));
        Activity home = Host.follow();
        Host.settle();
        // Tests content is shown inside the home activity itself, which is why home, and not a
        // followed activity, is returned and then searched by the callers.
        Host.click(home, "tv_tests");
        Host.settle();
        return home;
    }

    /** Taps the row (the nearest clickable view) that shows the text. */
    static void tap(View v, String text) {
        // The match is on the exact, full text. From a matching TextView the loop climbs the
        // parents to the first view with a click listener, so a label inside a row clicks the row.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    p.performClick();
                    return;
                }
            }
        }
        // The walk does not stop after a click, because the return above only leaves that branch.
        // Every matching view in the tree gets its row clicked.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tap(((ViewGroup) v).getChildAt(i), text);
        }
    }

    /**
     * Taps the text anywhere in the activity's window, then follows to the activity that the tap
     * started and lets pending work settle before returning it.
     */
    static Activity open(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
        Activity next = Host.follow();
        Host.settle();
        return next;
    }

    /** Picks the n-th choice (option, true/false) of the question shown, or types into its n-th blank. */
    static void answer(StudentMockTest test, int n, String typed) {
        // With no text, the n-th input is clicked, which suits radio and true/false choices. With
        // text, that input must be an EditText or the cast throws. n counts from 0 over the inputs
        // of the question currently shown.
        if (typed == null) test.inputs.get(n).performClick();
        else ((EditText) test.inputs.get(n)).setText(typed);
    }

    static void next(StudentMockTest test) {
        Host.click(test, "btn_next");
    }

    static String text(Activity activity, String id) {
        return StudentLifeTest.text(activity, id);
    }

    /**
     * The three mark counts are joined without spaces, so 3 correct, 1 wrong and 1 unanswered read
     * as "311" at the end of the string.
     */
    static String result(Activity result) {
        return text(result, "tv_totalmarks") + " " + text(result, "tv_totalpercent") + " " + text(result, "tv_rank") + " "
                + text(result, "tv_correct_marks") + text(result, "tv_wrong_marks") + text(result, "tv_unanswered_marks");
    }

    /**
     * Two exam names must be absent from stu101's catalogue. Tapping an upcoming exam only shows a
     * toast with its opening time and starts nothing, and the report card opens for section 81.
     */
    @Test
    public void testsEntryHostsTheExamsAndTheMockTestCatalogue() {
        Activity home = tests("stu101");
        String texts = Host.texts(home);
        assertTrue(texts, texts.contains("Online Exams") && texts.contains("Mock Tests") && texts.contains("School Syllabus"));
        assertTrue(texts.contains("SUBJECT-WISE") && texts.contains("FULL TEST"));
        assertTrue(texts.contains("Linear Equations Online Test") && texts.contains("JEE Pattern Mathematics Exam"));
        assertTrue(texts.contains("45 Mins, 20 Questions, Upcoming"));
        assertFalse(texts.contains("Fractions Quiz") || texts.contains("Geometry Term Test"));

        tap(home.getWindow().getDecorView(), "Algebra Unit Test");
        assertEquals("This exam opens on 2030-01-15 10:00", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());

        Host.click(home, "tv_reports");
        Activity reports = Host.follow();
        assertTrue(reports instanceof StudentReportCard);
        assertEquals("81", reports.getIntent().getStringExtra("sectionId"));
    }

    /**
     * Clicking Tests a second time and then going back must restore the tab without duplicating
     * its content.
     */
    @Test
    public void theTestsTabComesBackWholeFromTheBackStack() {
        Activity home = tests("stu101");
        Host.click(home, "tv_tests");
        Host.settle();
        ((StudentHome) home).getOnBackPressedDispatcher().onBackPressed();
        Host.waitFor(() -> Host.texts(home).contains("Linear Equations Online Test") && Host.texts(home).contains("SUBJECT-WISE"));
        Host.settle();
        String texts = Host.texts(home);
        // Splitting on a text that occurs once, not at the very end, gives two pieces. These check
        // that each title shows exactly once after the back press.
        assertEquals(texts, 2, texts.split("Linear Equations Online Test").length);
        assertEquals(texts, 2, texts.split("School Syllabus").length);
        assertTrue(texts, texts.contains("School Syllabus\nFULL TEST\nSUBJECT-WISE\n"));
    }

    /**
     * Holding the stub server's monitor keeps it from answering, so Next is pressed while the
     * questions are still loading. It must neither start another screen nor finish the test, and
     * once the lock is released the first question must appear.
     */
    @Test
    public void nextWhileTheQuestionsLoadWaitsForThem() throws Exception {
        Activity selection = open(tests("stu101"), "SUBJECT-WISE");
        StudentMockTest test;
        synchronized (StubServer.start()) {  // the server holds its answers meanwhile
            tap(selection.getWindow().getDecorView(), "Mathematics");
            test = (StudentMockTest) Host.follow();
            next(test);
            assertNull(Host.nextStarted());
            assertFalse(test.isFinishing());
        }
        Host.waitFor(() -> text(test, "tv_queno").equals("Question 1 of 5"));
    }

    /**
     * The answers walk like this: choice 1 on question 1, then choice 1 on question 2. Back checks
     * that question 1 kept its choice, then forward to question 3 where 12 is typed. Question 4
     * gets two spinner picks, and question 5, where the button reads Finish, is left empty.
     */
    @Test
    public void takeASubjectMockTestFromTheCatalogueThenReviewIt() throws Exception {
        Activity selection = open(tests("stu101"), "SUBJECT-WISE");
        assertTrue(selection instanceof StudentTestMockSelection);
        StudentMockTest test = (StudentMockTest) open(selection, "Mathematics");
        assertEquals("Mathematics SUBJECT-WISE", text(test, "tv_title"));
        assertEquals("Question 1 of 5", text(test, "tv_queno"));
        answer(test, 1, null);
        next(test);
        answer(test, 1, null);
        Host.click(test, "btn_prev");
        assertTrue(((android.widget.RadioButton) test.inputs.get(1)).isChecked());
        next(test);
        next(test);
        answer(test, 0, "12");
        next(test);
        ((Spinner) test.inputs.get(0)).setSelection(2);
        ((Spinner) test.inputs.get(1)).setSelection(1);
        next(test);
        assertEquals("Finish", text(test, "btn_next"));
        next(test);

        Activity result = Host.follow();
        Host.settle();
        assertTrue(result instanceof StudentMockTestResult);
        // 3 correct of 5 questions gives 60.0 percent, and "311" is 3 correct, 1 wrong and 1
        // unanswered, matching the saved row's correctAnswers 3 and wrongAnswers 1 below.
        assertEquals("3 60.0 B 311", result(result));
        assertEquals("Correct Answers 3", ((StudentMockTestResult) result).piechart.getLegend().getEntries()[0].label);
        JsonObject saved = Host.last(StubServer.start().where("testResults", "testType", "SUBJECT-WISE"));
        assertEquals("101 1 5 3 1", saved.get("studentId").getAsString() + " " + saved.get("subjectId").getAsString() + " "
                + saved.get("totalQuestions").getAsString() + " " + saved.get("correctAnswers").getAsString() + " " + saved.get("wrongAnswers").getAsString());

        // Review starts on question 1, which is correct. img_next moves to question 2, the one
        // answered wrong, and the list jumps straight to the fifth row, the unanswered one.
        Host.click(result, "btn_review");
        Activity review = Host.follow();
        assertEquals("Mathematics SUBJECT-WISE", text(review, "tv_title"));
        assertEquals("Correct", text(review, "tv_queresult"));
        Host.click(review, "img_next");
        assertEquals("Q 2 of 5 Wrong", text(review, "tv_queno") + " " + text(review, "tv_queresult"));
        Host.click(review, "img_list");
        ((RecyclerView) Host.view(review, "rv_quelist")).getChildAt(4).performClick();
        assertEquals("Q 5 of 5 Not Answered", text(review, "tv_queno") + " " + text(review, "tv_queresult"));
    }

    /**
     * stu102's full test has 4 questions and 15 minutes. Idling the main looper 901 seconds, one
     * past the timer, submits it untouched, so the result is 0 marks, 0.0 percent and "004" for
     * four unanswered.
     */
    @Test
    public void aWholeClassCategoryShowsItsInfoThenATimedTestOfThatSize() {
        Activity info = open(tests("stu102"), "FULL TEST");
        assertTrue(info instanceof StudentTestMockInfo);
        assertEquals("4 15 Mins", text(info, "tv_testinfo_totque") + " " + text(info, "tv_testinfo_tottime"));
        Host.click(info, "btn_testinfo_start");
        StudentMockTest test = (StudentMockTest) Host.follow();
        Host.settle();
        assertEquals("Question 1 of 4", text(test, "tv_queno"));
        assertEquals("15:00", text(test, "tv_timer"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15 * 60 + 1));
        Activity result = Host.follow();
        Host.settle();
        assertEquals("0 0.0 F 004", result(result));
    }

    /**
     * Only the first question is answered. Of the five Next presses, four reach question 5 and the
     * fifth submits, giving 1 of 5, 20.0 percent and "104". Reopening the topic then shows the
     * attempt on its Test Result tab.
     */
    @Test
    public void takeATopicsMockTestFromItsTabAndSeeItUnderTestResult() {
        Activity topic = StudentCoursesTest.topic("stu102", "Mathematics", 1);
        StudentCoursesTest.tab(topic, "Mock Test").findViewById(R.id.tv_startTest).performClick();
        StudentMockTest test = (StudentMockTest) Host.follow();
        Host.settle();
        assertEquals("Solving Linear Equations", text(test, "tv_title"));
        answer(test, 1, null);
        for (int i = 0; i < 5; i++) next(test);
        Activity result = Host.follow();
        Host.settle();
        assertEquals("1 20.0 F 104", result(result));
        Host.click(result, "btn_review");
        assertTrue(Host.follow() instanceof StudentMockTestReview);

        topic = StudentCoursesTest.topic("stu102", "Mathematics", 1);
        StudentCoursesTest.tab(topic, "Test Result");
        String rows = Host.texts(topic);
        assertTrue(rows, rows.contains("TOPIC\nCorrect 1 / 5, Wrong 0"));
    }

    /**
     * stu103's first Mathematics chapter has no questions, so the test screen shows a dialog
     * instead of a question, and its positive button closes the test.
     */
    @Test
    public void aTopicWithoutQuestionsHasNoMockTest() {
        StudentCoursesTest.row(StudentCoursesTest.subject("stu103", "Mathematics"), "rv_chaplist", 0);
        Activity topic = Host.follow();
        Host.settle();
        StudentCoursesTest.tab(topic, "Mock Test").findViewById(R.id.tv_startTest).performClick();
        StudentMockTest test = (StudentMockTest) Host.follow();
        Host.settle();
        assertTrue(Host.texts(test).contains("No questions to load"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(test.isFinishing());
    }

    /**
     * The division screen lists each section's row before the exam starts. Question 1 is in
     * Section A and question 3 in Section B. The result reads 7 of 12 marks, which is 58.33
     * percent, with "210" for 2 correct, 1 wrong and none unanswered.
     */
    @Test
    public void takeAJeePatternExamThroughItsSectionsAndFindItInHistory() {
        Activity division = open(tests("stu101"), "JEE Pattern Mathematics Exam");
        assertTrue(division instanceof JEETestMarksDivision);
        String texts = Host.texts(division);
        assertTrue(texts, texts.contains("Section A\nMCQ\n4\n1\n2\n8") && texts.contains("Section B\nFIB\n4\n0\n1\n4"));
        Host.click(division, "btn_start");
        StudentMockTest exam = (StudentMockTest) Host.follow();
        Host.settle();
        assertTrue(exam instanceof StudentOnlineTestActivity);
        assertEquals("Question 1 of 3 - Section A", text(exam, "tv_queno"));
        answer(exam, 1, null);
        next(exam);
        answer(exam, 0, null);
        next(exam);
        assertEquals("Question 3 of 3 - Section B", text(exam, "tv_queno"));
        answer(exam, 0, "12");
        next(exam);
        Host.settle();
        Activity result = Host.follow();
        Host.settle();
        assertTrue(result instanceof StudentTestOnlineResult);
        assertEquals("7 / 12 58.33 B 210", result(result));

        // A fresh StudentHome lists the exam as submitted with its marks, instead of its duration
        // and question count.
        Activity home = Host.open(new Intent(RuntimeEnvironment.getApplication(), StudentHome.class));
        Host.settle();
        Host.click(home, "tv_tests");
        Host.settle();
        texts = Host.texts(home);
        assertTrue(texts, texts.contains("JEE Pattern Mathematics Exam\nSubmitted ") && texts.contains("Marks 7 / 12"));
        assertFalse(texts.contains("60 Mins, 3 Questions"));
    }

    /**
     * The stub answers the sections request with the literal body null, as when the request fails.
     * The toast is awaited inside the try so the failing route is still in place when the screen
     * asks.
     */
    @Test
    public void aJeeExamWhoseSectionsCannotBeLoadedSaysSo() throws Exception {
        Activity home = tests("stu102");
        StubServer server = StubServer.start();
        server.route("getJeeTestSections", r -> "null");  // what the screen has when its request fails
        try {
            open(home, "JEE Pattern Mathematics Exam");
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Restores the regular routes even when the wait above fails.
            new StudentTestRoutes().register(server);
        }
        assertEquals("The exam's sections could not be loaded, please try again", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Question 1 gets choice 0, question 2 is skipped and question 3 gets choice 0 before the
     * 30-minute timer runs out at 1801 seconds. 3 of 12 marks is 25.0 percent, and "111" is one
     * each of correct, wrong and unanswered.
     */
    @Test
    public void aPlainExamStartsAtOnceAndIsSubmittedWhenItsTimeRunsOut() throws Exception {
        StudentMockTest exam = (StudentMockTest) open(tests("stu102"), "Linear Equations Online Test");
        assertTrue(exam instanceof StudentOnlineTestActivity);
        assertEquals("30:00", text(exam, "tv_timer"));
        answer(exam, 0, null);
        next(exam);
        next(exam);
        answer(exam, 0, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30 * 60 + 1));
        Activity result = Host.follow();
        Host.settle();
        assertEquals("3 / 12 25.0 C 111", result(result));
        String answers = "";
        // Collects student 102's stored answers for test 51 in table order, each as its selected
        // answer followed by its correctness flag and a space.
        for (JsonObject a : StubServer.start().where("testAnswers", "studentId", "102")) {
            if (a.get("testId").getAsString().equals("51")) answers += a.get("selectedAnswer").getAsString() + a.get("isCorrect").getAsString() + " ";
        }
        assertEquals("true1 blank0 option10 ", answers);
    }
}
