/*
 * Robolectric tests of the student course screens: subjects, chapters, topics, the tabs of a
 * topic, and the practice screen. The helpers chain together. subject logs in and opens one
 * subject's chapters from the home, and topic clicks a chapter row and follows the topic view it
 * starts. tab selects a tab by title and returns the view of the page now selected, and html reads
 * what was last loaded into one of that page's WebViews. Tests that replace a stub route or insert
 * question rows undo it in a finally block, so later tests see the standard data.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import quaretia.stub.CourseRoutes;
import quaretia.stub.Host;
import quaretia.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudentCoursesTest {

    @Before
    public void setUp() throws Exception {
        // Starts the stub host before each test, so the logins in the helpers reach it.
        Host.start();
    }

    /** Logs the student in and opens the chapters of the subject of that name from the home. */
    static Activity subject(String student, String name) {
        // The password is "pass" followed by the student id after its first three characters, so
        // "stu101" logs in with "pass101".
        LoginActivityTest.login(null, student, "pass" + student.substring(3));
        Activity home = Host.follow();
        Host.settle();
        ViewGroup subjects = (ViewGroup) Host.view(home, "ll_subjects");
        // Each child of the subjects layout is cast to TextView and compared by its whole text. A
        // matching child is clicked, and the loop goes on over the rest.
        for (int i = 0; i < subjects.getChildCount(); i++) {
            if (((TextView) subjects.getChildAt(i)).getText().toString().equals(name)) subjects.getChildAt(i).performClick();
        }
        Activity chapters = Host.follow();
        Host.settle();
        return chapters;
    }

    /**
     * Reaches only rows the RecyclerView has laid out as children, so the position must be on
     * screen.
     */
    static void row(Activity activity, String list, int position) {
        ((RecyclerView) Host.view(activity, list)).getChildAt(position).performClick();
    }

    /** The topic view of a chapter of one topic. */
    static Activity topic(String student, String subject, int chapter) {
        // Clicking a chapter with a single topic opens that topic's view directly, which this
        // follows.
        row(subject(student, subject), "rv_chaplist", chapter);
        Activity topic = Host.follow();
        Host.settle();
        return topic;
    }

    /** Selects the tab of that title and returns its page's view. */
    static View tab(Activity topic, String title) {
        // When no title matches, nothing is selected and the page at the tab already selected is
        // returned.
        TabLayout tabs = (TabLayout) Host.view(topic, "tablayout");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().equals(title)) tabs.getTabAt(i).select();
        }
        Host.settle();
        // The view is read from the fragment the adapter returns for the selected position. The
        // settle above lets the selection reach the ViewPager first.
        return page(topic, tabs.getSelectedTabPosition()).getView();
    }

    static Fragment page(Activity topic, int position) {
        return ((FragmentPagerAdapter) ((ViewPager) Host.view(topic, "viewPager")).getAdapter()).getItem(position);
    }

    static String html(View page, int id) {
        // Reads the data of the last loadDataWithBaseURL call only. Content loaded by plain
        // loadData or loadUrl is not seen here.
        return shadowOf((WebView) page.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    static String titles(Activity topic) {
        TabLayout tabs = (TabLayout) Host.view(topic, "tablayout");
        StringBuilder sb = new StringBuilder();
        // Each title is followed by a comma, the last one included. So two tabs give "Video,Q&A,"
        // and the expected strings end with a comma.
        for (int i = 0; i < tabs.getTabCount(); i++) sb.append(tabs.getTabAt(i).getText()).append(',');
        return sb.toString();
    }

    @Test
    public void browseASubjectsChaptersAndTopics() {
        Activity chapters = subject("stu101", "Mathematics");
        // The subject has three chapters. The first has a topic list, the second a single topic,
        // and the third no topics.
        assertEquals("3 Chapters", StudentLifeTest.text(chapters, "tv_chapCount"));
        row(chapters, "rv_chaplist", 0);
        Activity topics = Host.follow();
        assertEquals("2 Topics", StudentLifeTest.text(topics, "tv_topicCount"));
        assertEquals("Rational Numbers", StudentLifeTest.text(topics, "tv_subTitle"));
        // The second topic row starts the topic view with its topicId and the content schema as
        // extras.
        row(topics, "rv_topiclist", 1);
        Intent topic = Host.nextStarted();
        assertEquals(StudentCourseTopicView.class.getName(), topic.getComponent().getClassName());
        assertEquals("2", topic.getStringExtra("topicId"));
        assertEquals("eka5398content", topic.getStringExtra("schemaName"));

        // A chapter with one topic skips the topic list and starts the topic view with the topic's
        // name and subject id.
        row(chapters, "rv_chaplist", 1);
        topic = Host.nextStarted();
        assertEquals(StudentCourseTopicView.class.getName(), topic.getComponent().getClassName());
        assertEquals("Solving Linear Equations", topic.getStringExtra("topicName"));
        assertEquals("1", topic.getStringExtra("subId"));

        // A chapter with no topics shows a toast and starts nothing.
        row(chapters, "rv_chaplist", 2);
        assertEquals("No Topics", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
    }

    @Test
    public void lockedChaptersAreHiddenAndNoChaptersSaysSo() {
        Activity science = subject("stu101", "Science");
        // The chapter count and list leave out locked chapters.
        assertEquals("1 Chapters", StudentLifeTest.text(science, "tv_chapCount"));
        assertFalse(Host.texts(science).contains("Crop Production"));
        Activity english = subject("stu101", "English");
        assertTrue(Host.view(english, "tv_notavailable").isShown());
    }

    @Test
    public void studyATopicInItsTabs() {
        Activity topic = topic("stu101", "Mathematics", 1);
        // The tab titles, in order, for a topic that has videos.
        assertEquals("Video,Q&A,Summary,Text Book,Practice,Mock Test,Test Result,Resources,HomeWorks,", titles(topic));
        String video = html(page(topic, 0).getView(), R.id.wv_video);
        // The video page must embed the current video and not the older one.
        assertTrue(video, video.contains("balancing-an-equation") && !video.contains("transposition-old"));

        View qa = tab(topic, "Q&A");
        assertTrue(html(qa, R.id.wv_qa).contains("What is a linear equation"));
        // The right arrow moves to the second question and loads its text.
        qa.findViewById(R.id.img_right).performClick();
        assertEquals("Q.No 2", ((TextView) qa.findViewById(R.id.tv_queNo)).getText().toString());
        assertTrue(html(qa, R.id.wv_qa).contains("Solve 3x = 12"));

        assertTrue(html(tab(topic, "Summary"), R.id.wv_summary).contains("keeping both sides balanced"));
        assertTrue(html(tab(topic, "Text Book"), R.id.wv_notes).contains("Transpose terms"));
    }

    @Test
    public void aTopicWhoseVideosFailToLoadStillHasItsOtherTabs() throws Exception {
        StubServer s = StubServer.start();
        // The route answers with the text "null", so the topic view must cope with no video list.
        s.route("getTopicVideos", r -> "null"); // what the screen gets when the request fails
        try {
            Activity topic = topic("stu101", "Mathematics", 1);
            assertTrue(ShadowToast.showedToast("Videos could not be loaded"));
            // The Video tab is dropped while every other tab stays in place.
            assertEquals("Q&A,Summary,Text Book,Practice,Mock Test,Test Result,Resources,HomeWorks,", titles(topic));
        } finally {
            // Registers the standard course routes again, putting back the videos route replaced
            // above.
            new CourseRoutes().register(s);
        }
    }

    @Test
    public void activitiesTopicWithoutVideosOrQuestions() {
        // A topic without videos opens on an activities tab, spelled as shown, and its Q&A page
        // says there is nothing to show.
        Activity topic = topic("stu101", "Science", 0);
        assertEquals("Activites,Q&A,Summary,Text Book,Practice,Mock Test,Test Result,Resources,HomeWorks,", titles(topic));
        assertTrue(html(page(topic, 0).getView(), R.id.wv_activities).contains("Litmus test"));
        assertTrue(tab(topic, "Q&A").findViewById(R.id.tv_notavailable).isShown());
    }

    @Test
    public void openATopicsResources() {
        Activity topic = topic("stu101", "Mathematics", 1);
        View resources = tab(topic, "Resources");
        // The add button is hidden on the student's resources page.
        assertFalse(resources.findViewById(R.id.img_add).isShown());
        RecyclerView files = resources.findViewById(R.id.rv_resourcesList);
        assertEquals(3, files.getAdapter().getItemCount());
        assertTrue(Host.texts(topic).contains("balance-model.png"));

        // The three rows are a PDF, an image and a video. The PDF opens in a dialog WebView whose
        // URL ends with the file's path.
        files.getChildAt(0).performClick();
        WebView pdf = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(pdf).getLastLoadedUrl().endsWith("filePath=resources/linear-equations-worksheet.pdf"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // An image starts ImageDisplay and a video starts VideoDisplay, each with the file's path
        // as the "path" extra.
        files.getChildAt(1).performClick();
        Intent image = Host.nextStarted();
        assertEquals(ImageDisplay.class.getName(), image.getComponent().getClassName());
        assertEquals("resources/balance-model.png", image.getStringExtra("path"));
        files.getChildAt(2).performClick();
        Intent video = Host.nextStarted();
        assertEquals(VideoDisplay.class.getName(), video.getComponent().getClassName());
        assertEquals("resources/balance-demo.mp4", video.getStringExtra("path"));
    }

    @Test
    public void testResultsAndHomeworkOfTheTopic() {
        Activity topic = topic("stu101", "Mathematics", 1);
        View page = tab(topic, "Test Result");
        RecyclerView rows = page.findViewById(R.id.rv_results);
        // The topic has two results. The first row starts with its date and shows its correct
        // count out of the total.
        assertEquals(2, rows.getAdapter().getItemCount());
        String first = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_chapName)).getText().toString();
        assertTrue(first, first.startsWith("2026-11-20") && first.contains("Correct 4 / 5"));

        page = tab(topic, "HomeWorks");
        rows = page.findViewById(R.id.rv_homeworks);
        String texts = Host.texts(topic);
        assertTrue(texts, texts.contains("Exercise 4.2, questions 1 to 10") && texts.contains("Complete"));
        // Searches for the homework row by its text, because its position in the list is not
        // fixed.
        int row = 0;
        while (!Host.texts(rows.getChildAt(row)).contains("Exercise 4.2")) row++;
        rows.getChildAt(row).performClick();
        Activity details = Host.follow();
        assertTrue(Host.texts(details).contains("exercise-4-2.pdf"));
    }

    /** The practice screen that the Practice tab's button starts, with the extra it passes. */
    static StudentPracticeTestNew practice(Activity topic, int answered) {
        // Starting practice passes "que_NO" as the number of questions already answered. A fresh
        // topic passes 0, and a topic with one answer passes 1, so the screen resumes after it.
        View page = tab(topic, "Practice");
        page.findViewById(R.id.tv_startPractice).performClick();
        Intent start = Host.nextStarted();
        assertEquals(answered, start.getIntExtra("que_NO", -1));
        // Launches the intent captured above as the practice activity, then settles so its
        // questions load.
        StudentPracticeTestNew practice = Host.open(start);
        Host.settle();
        return practice;
    }

    /** The question number and the question the practice screen shows (MCQ with a base URL, the others without). */
    static String question(StudentPracticeTestNew practice) {
        // MCQ questions are loaded with a base URL and the other types without one, so the getter
        // that holds the shown question depends on whether the MCQ block is visible.
        return StudentLifeTest.text(practice, "que_no") + " " + (Host.view(practice, "ll_mcq").isShown() ? shadowOf(practice.wvTest).getLastLoadDataWithBaseURL().data
                : shadowOf(practice.wvTest).getLastLoadData().data);
    }

    @Test
    public void practiseATopicOneQuestionAtATime() {
        Activity topic = topic("stu102", "Mathematics", 1);
        // Stu102 has answered none of the topic's five questions.
        assertEquals("5", ((TextView) tab(topic, "Practice").findViewById(R.id.tv_queCount)).getText().toString());
        StudentPracticeTestNew practice = practice(topic, 0);
        assertTrue(question(practice), question(practice).startsWith("Q no: 1 <!DOCTYPE html> <html><p>Solve: 2x + 3 = 11"));
        // Checking with no answer only shows a toast.
        Host.click(practice, "btn_checkans");
        assertEquals("Please Answer the Question", ShadowToast.getTextOfLatestToast());
        // Option a is wrong, so the wrong card names option2 as correct, and its explanation link
        // loads the worked answer.
        Host.click(practice, "btn_a");
        Host.click(practice, "btn_checkans");
        assertTrue(Host.view(practice, "card_wrong").isShown());
        assertEquals("CorrectAnswer : option2", StudentLifeTest.text(practice, "checkans"));
        Host.click(practice, "tv_wrong_explain");
        assertTrue(shadowOf(practice.exp_wvexplanation).getLastLoadData().data.contains("so x = 4"));
        // Pressing the check button again after the result moves on to the next question.
        Host.click(practice, "btn_checkans");
        Host.settle();
        assertTrue(question(practice), question(practice).startsWith("Q no: 2 <!DOCTYPE html> <html><p>x = 3 is the solution"));
        // Two presses on pause finish the practice screen.
        Host.click(practice, "btn_pause");
        Host.click(practice, "btn_pause");
        assertTrue(practice.isFinishing());

        // Reopened, the topic counts one question fewer, offers to continue, and resumes at
        // question 2.
        topic = topic("stu102", "Mathematics", 1);
        View page = tab(topic, "Practice");
        assertEquals("4", ((TextView) page.findViewById(R.id.tv_queCount)).getText().toString());
        assertEquals("Continue Practice", ((TextView) page.findViewById(R.id.tv_startPractice)).getText().toString());
        assertTrue(question(practice(topic, 1)).startsWith("Q no: 2 <!DOCTYPE html> <html><p>x = 3 is the solution"));
    }

    /** The server's record of the student's answer to the question. */
    static String recorded(String studentId, String questionId) throws Exception {
        // Returns the result of the first practiceProgress row for that student and question, or
        // null if none exists.
        for (com.google.gson.JsonObject p : StubServer.start().where("practiceProgress", "studentId", studentId)) {
            if (p.get("questionId").getAsString().equals(questionId)) return p.get("result").getAsString();
        }
        return null;
    }

    @Test
    public void eachTypeOfQuestionIsCheckedAndRecordedAsAnswered() throws Exception {
        // Stu101 meets the question types in turn. Question 1 is answered right with option b and
        // question 2 wrong with "false", and both are stored as answered.
        StudentPracticeTestNew practice = practice(topic("stu101", "Mathematics", 1), 0);
        Host.click(practice, "btn_b");
        Host.click(practice, "btn_checkans");
        assertTrue(Host.view(practice, "card_correct").isShown());
        Host.click(practice, "btn_checkans");
        Host.settle();
        Host.click(practice, "btn_false");
        Host.click(practice, "btn_checkans");
        assertTrue(Host.view(practice, "card_wrong").isShown());
        Host.click(practice, "btn_checkans");
        Host.settle();
        assertEquals("correct", recorded("101", "1"));
        assertEquals("wrong", recorded("101", "2"));

        // The first blank question takes "1" and "2" in its two fields and is judged correct.
        practice.editTextLists.get(0)[0].setText("1");
        practice.editTextLists.get(0)[1].setText("2");
        Host.click(practice, "btn_checkans");
        assertTrue(Host.view(practice, "card_correct").isShown());
        Host.click(practice, "btn_checkans");
        Host.settle();
        // Question 4 shows the match layout, and picking the second entry in both spinners gives a
        // wrong answer.
        assertTrue(StudentLifeTest.text(practice, "que_no"), Host.view(practice, "tl_mfqAns").isShown());
        practice.spinner_list.get(0).setSelection(1);
        Host.settle();
        practice.spinner_list.get(1).setSelection(1);
        Host.settle();
        Host.click(practice, "btn_checkans");
        assertTrue(Host.view(practice, "card_wrong").isShown());
        // Skipping after a wrong answer still records "wrong" and moves on to question 5.
        Host.click(practice, "tv_wrong_skip");
        Host.settle();
        assertEquals("wrong", recorded("101", "4"));
        assertTrue(question(practice), question(practice).startsWith("Q no: 5 <!DOCTYPE html> <html><p>Which of these"));
    }

    @Test
    public void blanksAreCheckedInOrderAndANewBatchStartsAtItsFirstQuestion() throws Exception {
        // Adds three questions to topic 6 of subject 4, the topic that stu103's first Mathematics
        // chapter opens: blanks, true or false, then blanks again. Answers to two blanks are
        // comma-separated in order.
        StubServer s = StubServer.start();
        List<JsonObject> added = new ArrayList<>();
        String[][] bank = {{"FIB", "<p>&radic;9 = ____ and &radic;16 = ____</p>", "3, 4"}, {"TOF", "<p>&radic;2 is irrational.</p>", "true"},
                {"FIB", "<p>&radic;25 = ____ and &radic;36 = ____</p>", "5, 6"}};
        for (String[] q : bank) {
            JsonObject row = new JsonObject();
            for (String[] f : new String[][]{{"subjectId", "4"}, {"chapterId", "6"}, {"topicId", "6"}, {"questType", q[0]}, {"question", q[1]},
                    {"option1", "NA"}, {"option2", "NA"}, {"option3", "NA"}, {"option4", "NA"}, {"correctAnswer", q[2]},
                    {"explanation", "null"}, {"contentOwner", "COLLEGE"}}) {
                row.addProperty(f[0], f[1]);
            }
            // Keeps each inserted row, so the finally block can remove exactly those rows.
            added.add(s.insert("questions", "questionId", row));
        }
        try {
            StudentPracticeTestNew practice = practice(topic("stu103", "Mathematics", 0), 0);
            // Each blank of the first question has its own entry in the list: 3 and 4 are right.
            practice.editTextLists.get(0)[0].setText("3");
            practice.editTextLists.get(1)[0].setText("4");
            Host.click(practice, "btn_checkans");
            assertTrue(Host.view(practice, "card_correct").isShown());
            Host.click(practice, "btn_checkans");
            Host.settle();
            Host.click(practice, "btn_true");
            // The first press checks the answer and the second moves on, so no result card is
            // asserted for question 2.
            Host.click(practice, "btn_checkans");
            Host.click(practice, "btn_checkans");
            Host.settle();
            // the second batch: its first question, where a right last blank doesn't make up for a wrong first one
            assertTrue(question(practice), question(practice).startsWith("Q no: 3 <!DOCTYPE html> <html><p>&radic;25"));
            // The list keeps growing across questions, so the current question's two blanks are
            // its last two entries. The square root of 25 is 5, so "7" is wrong even though "6" is
            // right, and the answer as a whole is judged wrong.
            int n = practice.editTextLists.size();
            practice.editTextLists.get(n - 2)[0].setText("7");
            practice.editTextLists.get(n - 1)[0].setText("6");
            Host.click(practice, "btn_checkans");
            assertTrue(Host.view(practice, "card_wrong").isShown());
        } finally {
            // Removes the inserted questions, so the question bank of later tests is unchanged.
            for (JsonObject row : added) s.table("questions").remove(row);
        }
    }

    @Test
    public void aTopicWithoutQuestionsHasNothingToPractise() {
        // The first topic of the first chapter has no questions.
        row(subject("stu101", "Mathematics"), "rv_chaplist", 0);
        Activity topics = Host.follow();
        row(topics, "rv_topiclist", 0);
        Activity topic = Host.follow();
        Host.settle();
        assertEquals("0", ((TextView) tab(topic, "Practice").findViewById(R.id.tv_queCount)).getText().toString());
        StudentPracticeTestNew practice = practice(topic, 0);
        // The practice screen shows a no-data message, and its positive button finishes the
        // screen.
        assertTrue(Host.texts(practice), Host.texts(practice).contains("No Data TO Load"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(practice.isFinishing());
    }
}
