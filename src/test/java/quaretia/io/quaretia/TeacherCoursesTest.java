package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import quaretia.stub.CourseRoutes;
import quaretia.stub.Host;
import quaretia.stub.StubServer;

/**
 * Robolectric tests of the course screens as teacher1 and as the admin. Every test starts from
 * Host.start(), and the helpers below are shared with other test classes.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherCoursesTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * The courses page is a tab of TeacherHome, not a new activity, so the same home activity is
     * returned after switching tabs.
     */
    static Activity teacherCourses() {
        TeacherHome home = TeacherHomeTest.home("teacher1", "teach201");
        home.navBview.setSelectedItemId(R.id.nav_courses);
        Host.settle();
        return home;
    }

    /**
     * The admin reaches courses through its navigation menu rather than a bottom bar. Flags 0
     * means a plain menu action.
     */
    static Activity adminCourses() {
        AdminHome home = AdminTest.home();
        home.adminNavView.getMenu().performIdentifierAction(R.id.nav_courses, 0);
        Host.settle();
        return home;
    }

    /** Taps the subject card of the class on the course page and opens the chapters. */
    static Activity chapters(Activity home, String className, String subject) {
        // The layout holds pairs: a class-name TextView at an even index, then that class's
        // subject list at the next index. The loop steps over the names only.
        ViewGroup classes = (ViewGroup) Host.view(home, "linearLayout");
        for (int i = 0; i < classes.getChildCount(); i += 2) {
            if (((TextView) classes.getChildAt(i)).getText().toString().equals(className)) {
                TeacherHomeTest.row((ViewGroup) classes.getChildAt(i + 1), subject).performClick();
            }
        }
        Activity chapters = Host.follow();
        Host.settle();
        return chapters;
    }

    static Activity open(Activity list, String rv, int position) {
        StudentCoursesTest.row(list, rv, position);
        Activity next = Host.follow();
        Host.settle();
        return next;
    }

    /**
     * position is a child index of the RecyclerView, counting laid-out rows. It matches the
     * adapter position only while the list is scrolled to the top.
     */
    static View menu(Activity chapters, int position) {
        return ((RecyclerView) Host.view(chapters, "rv_chaplist")).getChildAt(position).findViewById(R.id.image_menu);
    }

    @Test
    public void teacherAndAdminBrowseCourseContent() {
        Activity home = teacherCourses();
        assertTrue(Host.texts(home).contains("CBSE\nClass 8\nMathematics\nMathematics\nClass 9\nMathematics\n"));
        Activity chapters = chapters(home, "Class 8", "Mathematics");
        assertTrue(Host.texts(chapters).contains("Rational Numbers\n2\nLinear Equations in One Variable\n3\nSquares"));
        // A teacher gets no lock menu on a chapter row. The admin does (see
        // adminLocksAChapterFromStudentsAndUnlocksIt).
        assertFalse(menu(chapters, 0).isShown());
        Activity topics = open(chapters, "rv_chaplist", 0);
        assertEquals("2 Topics", StudentLifeTest.text(topics, "tv_topicCount"));
        // Tapping a topic row only records the intent. Host.nextStarted() reads it without opening
        // the activity.
        StudentCoursesTest.row(topics, "rv_topiclist", 1);
        Intent topic = Host.nextStarted();
        assertEquals(TeacherCourseTopicView.class.getName(), topic.getComponent().getClassName());
        assertEquals("eka5398content", topic.getStringExtra("schemaName"));
        assertEquals("2", topic.getStringExtra("topicId"));
        assertEquals("1", topic.getStringExtra("branchId"));
        // Unlike chapter 0, which lists its topics, chapter 1 opens straight into a tabbed topic
        // view. titles() ends every tab title with a comma.
        Activity view = open(chapters, "rv_chaplist", 1);
        assertEquals("Solving Linear Equations", view.getTitle().toString());
        assertEquals("Video,Q&A,Summary,Text Book,Questions,Resources,", StudentCoursesTest.titles(view));

        // The admin sees every subject of each class, where the teacher sees only Mathematics.
        home = adminCourses();
        assertTrue(Host.texts(home).contains("Class 8\nMathematics\nScience\nEnglish\nMathematics\nClass 9\nMathematics\nScience\nEnglish\n"));
        chapters = chapters(home, "Class 8", "Science");
        assertTrue(Host.texts(chapters).contains("Crop Production and Management"));
        StudentCoursesTest.row(chapters, "rv_chaplist", 0);
        assertEquals("4", Host.nextStarted().getStringExtra("topicId"));
    }

    /** Picks Lock or Unlock in the chapter's menu. */
    static void lock(Activity chapters, int position, int item) {
        menu(chapters, position).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(1, popup.getMenu().size());
        // The popup's views are never clicked. The listener is fetched from the shadow and called
        // with the chosen item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Host.settle();
    }

    @Test
    public void adminLocksAChapterFromStudentsAndUnlocksIt() {
        Activity chapters = chapters(adminCourses(), "Class 8", "Mathematics");
        assertTrue(menu(chapters, 2).isShown());
        lock(chapters, 2, R.id.lock);
        assertEquals("Successfully Locked the Chapter", ShadowToast.getTextOfLatestToast());
        // A locked chapter disappears from the student's list: three chapters become "2 Chapters".
        Activity student = StudentCoursesTest.subject("stu101", "Mathematics");
        assertEquals("2 Chapters", StudentLifeTest.text(student, "tv_chapCount"));
        assertFalse(Host.texts(student).contains("Squares"));

        lock(chapters, 2, R.id.unlock);
        assertEquals("Successfully Unlocked the Chapter", ShadowToast.getTextOfLatestToast());
        student = StudentCoursesTest.subject("stu101", "Mathematics");
        assertTrue(Host.texts(student).contains("Squares and Square Roots"));
    }

    /**
     * Chapter 1 of teacher1's Class 8 Mathematics, which opens straight into the "Solving Linear
     * Equations" tabs.
     */
    static Activity topic() {
        return open(chapters(teacherCourses(), "Class 8", "Mathematics"), "rv_chaplist", 1);
    }

    @Test
    public void studyATopicInItsTabs() {
        Activity topic = topic();
        String video = StudentCoursesTest.html(StudentCoursesTest.page(topic, 0).getView(), R.id.wv_video);
        assertTrue(video, video.contains("balancing-an-equation"));
        View qa = StudentCoursesTest.tab(topic, "Q&A");
        assertTrue(StudentCoursesTest.html(qa, R.id.wv_qa).contains("What is a linear equation"));
        qa.findViewById(R.id.img_right).performClick();
        assertTrue(StudentCoursesTest.html(qa, R.id.wv_qa).contains("Solve 3x = 12"));
        assertTrue(StudentCoursesTest.html(StudentCoursesTest.tab(topic, "Summary"), R.id.wv_summary).contains("keeping both sides balanced"));
        assertTrue(StudentCoursesTest.html(StudentCoursesTest.tab(topic, "Text Book"), R.id.wv_notes).contains("Transpose terms"));
    }

    @Test
    public void theQAStaysOnItsFirstQuestionWhenOffline() {
        Activity chapters = chapters(teacherCourses(), "Class 8", "Mathematics");
        // The chapter list loads over the network, so the test waits for it before cutting the
        // connection. Only the topic screen then runs offline.
        Host.waitFor(() -> ((RecyclerView) Host.view(chapters, "rv_chaplist")).getChildCount() > 1);
        ConnectivityManager cm = (ConnectivityManager) chapters.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            View qa = StudentCoursesTest.tab(open(chapters, "rv_chaplist", 1), "Q&A");
            qa.findViewById(R.id.img_left).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Offline, the tap must leave the question number empty.
            assertEquals("", ((TextView) qa.findViewById(R.id.tv_queNo)).getText().toString());
        } finally {
            // Puts back the network info the shadow reported before the test.
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void aTopicThatFailsToLoadSaysSo() throws Exception {
        StubServer server = StubServer.start();
        // A non-JSON body for the topic videos stands in for a failing server.
        server.route("getTopicVideos", r -> "<html>502 Bad Gateway</html>");
        try {
            topic();
            assertEquals("The topic could not be loaded, please try again", ShadowToast.getTextOfLatestToast());
        } finally {
            // Re-registering the course routes replaces the override, so later tests get the
            // normal videos again.
            new CourseRoutes().register(server);
        }
    }

    @Test
    public void turningTheScreenWhileTheTextBookLoads() throws Exception {
        Activity chapters = chapters(teacherCourses(), "Class 8", "Mathematics");
        Host.waitFor(() -> ((RecyclerView) Host.view(chapters, "rv_chaplist")).getChildCount() > 1);
        StudentCoursesTest.row(chapters, "rv_chaplist", 1);
        // A controller, rather than a plain activity, lets the test recreate the topic screen.
        ActivityController<Activity> topic = Host.start(Host.nextStarted());
        Host.settle();
        // the server answers the text book only once the screen has turned
        synchronized (StubServer.start()) {
            TabLayout tabs = (TabLayout) Host.view(topic.get(), "tablayout");
            // Tab 3 is Text Book (order: Video, Q&A, Summary, Text Book).
            tabs.getTabAt(3).select();
            // Recreating while the server is held means the text book request from the old
            // instance is still pending. The reply must reach the new instance's wv_notes.
            topic.recreate();
        }
        Host.settle();
        WebView notes = (WebView) Host.view(topic.get(), "wv_notes");
        assertTrue(shadowOf(notes).getLastLoadDataWithBaseURL().data.contains("Transpose terms"));
    }

    /**
     * Runs the main looper after the tap so that posted updates to the question reach the views.
     */
    static void next(View page) {
        page.findViewById(R.id.img_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Joins the "Q.No n / m" label and the question's last loaded HTML with a space, so one regex
     * checks both.
     */
    static String question(View page) {
        return ((TextView) page.findViewById(R.id.tv_queNo)).getText() + " "
                + shadowOf((WebView) page.findViewById(R.id.wv_qa)).getLastLoadData().data;
    }

    @Test
    public void reviewAQuestionBankByTypeOneQuestionAtATime() {
        View page = StudentCoursesTest.tab(topic(), "Questions");
        Spinner banks = page.findViewById(R.id.sp_ques_type);
        assertEquals(2, banks.getCount());
        assertEquals("QuaretiaQB", banks.getItemAtPosition(0));
        // The first of three questions has no back arrow.
        assertTrue(question(page), question(page).matches("Q.No 1 / 3 .*Solve: 2x \\+ 3 = 11.*option2</html>"));
        assertFalse(page.findViewById(R.id.img_left).isShown());
        next(page);
        assertTrue(question(page), question(page).matches("Q.No 2 / 3 .*x = 3 is the solution.*true</html>"));
        next(page);
        // The third question shows ll_mfq with two ll_que rows and the answer "BA".
        assertTrue(page.findViewById(R.id.ll_mfq).isShown());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.ll_que)).getChildCount());
        assertEquals("BA", ((TextView) page.findViewById(R.id.tv_mfqans)).getText().toString());

        // Changing the bank restarts at question 1, here "1 / 2".
        banks.setSelection(1);
        Host.settle();
        assertEquals("CollegeQB", banks.getSelectedItem());
        assertTrue(question(page), question(page).matches("Q.No 1 / 2 .*x = ____.*12</html>"));

        // The first topic of chapter 0 has no question bank, so tv_notavailable shows.
        Activity topics = open(chapters(teacherCourses(), "Class 8", "Mathematics"), "rv_chaplist", 0);
        page = StudentCoursesTest.tab(open(topics, "rv_topiclist", 0), "Questions");
        assertTrue(page.findViewById(R.id.tv_notavailable).isShown());
    }

    @Test
    public void uploadAPdfResourceToATopic() throws Exception {
        Activity topic = open(chapters(teacherCourses(), "Class 9", "Mathematics"), "rv_chaplist", 0);
        View page = StudentCoursesTest.tab(topic, "Resources");
        assertTrue(page.findViewById(R.id.tv_notavailable).isShown());
        page.findViewById(R.id.img_add).performClick();
        // The title is checked before the file, so an empty form reports the title first.
        Host.click(topic, "btn_save");
        assertEquals("Please enter the title!", ShadowToast.getTextOfLatestToast());
        Host.type(topic, "et_title", "Irrational numbers");
        Host.click(topic, "btn_save");
        assertEquals("Please select a file!", ShadowToast.getTextOfLatestToast());

        Host.click(topic, "tv_select");
        Intent pick = shadowOf(topic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File pdf = new File(Files.createTempDirectory("pick").toFile(), "number-systems.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 irrational".getBytes());
        // The URI names a file that was never written, so reading fails, a toast is shown and
        // tv_file stays hidden.
        shadowOf(topic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pdf.getParentFile(), "moved.pdf"))));
        assertEquals("Could not read the selected file", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.view(topic, "tv_file").isShown());
        Host.click(topic, "tv_select");
        pick = shadowOf(topic).getNextStartedActivityForResult().intent;
        shadowOf(topic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals("number-systems.pdf", StudentLifeTest.text(topic, "tv_file"));
        Host.click(topic, "btn_save");
        Host.settle();
        assertEquals("Resource Posted Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(topic).contains("1\nnumber-systems.pdf"));
        // The stub server stored the title against topic 6, the Class 9 topic opened above.
        assertEquals("Irrational numbers", StubServer.start().find("resourceFiles", "topicId", "6").get("title").getAsString());
    }
}
