/*
 * Robolectric tests of the parent-facing screens, run against a stub server that Host.start brings
 * up before each test. The home helper logs a parent in, picks a child from the list where the
 * account has more than one, and settles until the dashboard has loaded. The attendance helper
 * counts the server's attendance rows for student 101, so the expected figures are worked out from
 * the stub data rather than written as fixed numbers. Each test starts from that home and clicks
 * into attendance, report card, leave request, analytics or circulars, then checks the intents
 * started, the texts shown and the requests the stub recorded.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import quaretia.stub.Host;
import quaretia.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ParentTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the stub host is up before any login or screen in the test
        // makes a request.
        Host.start();
    }

    /** parent1's home (child 101), or parent2's after picking child 102 (0) or 103 (1), with its dashboard loaded. */
    static Activity home(int pick) {
        // A negative pick logs in parent1, whose child is 101. Any other value logs in parent2 and
        // clicks that position in the child list, so 0 opens 102 and 1 opens 103. The same number
        // is passed as both position and id.
        if (pick < 0) {
            LoginActivityTest.login("tv_seg2", "parent1", "parent401");
        } else {
            LoginActivityTest.login("tv_seg2", "parent2", "parent402");
            ((ListView) Host.follow().findViewById(R.id.lv_students)).performItemClick(null, pick, pick);
        }
        // Follows the activity that the login, or the list click, started last.
        Activity home = Host.follow();
        // Settles three times rather than once, so work queued while settling also runs before the
        // home is returned.
        for (int i = 0; i < 3; i++) TeacherHomeTest.settle();
        return home;
    }

    /** Student 101's attendance as the server holds it: days taken, absent, late. */
    static int[] attendance() throws Exception {
        // Slot 0 counts every row as a day taken, slot 1 the "A" rows and slot 2 the "L" rows. A
        // late day counts as taken and not as absent, so taken minus absent counts late days as
        // present. For example, 10 rows with 2 "A" and 1 "L" give {10, 2, 1}, and 8 days present.
        int[] n = new int[3];
        for (JsonObject a : StubServer.start().where("studentAttendance", "studentId", "101")) {
            n[0]++;
            if (a.get("attendanceType").getAsString().equals("A")) n[1]++;
            if (a.get("attendanceType").getAsString().equals("L")) n[2]++;
        }
        return n;
    }

    @Test
    public void dashboardOfTheChild() throws Exception {
        Activity home = home(-1);
        // Pending homework is each row whose isCompleted is the string "0", counted the way the
        // dashboard's "Left Over" figure is expected to count it.
        int pending = 0;
        for (JsonObject h : StubServer.start().where("studentHomeworks", "studentId", "101")) {
            if (h.get("isCompleted").getAsString().equals("0")) pending++;
        }
        int[] att = attendance();
        ViewPager pager = home.findViewById(R.id.pager);
        // The dashboard pager holds four pages, and the rows checked below are found by their
        // titles within it.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(TeacherHomeTest.find(TeacherHomeTest.row(pager, "Homework"), pending + " Left Over") != null);
        // The expected percentage is a float division after multiplying by 100, so a fraction
        // survives. For example, 10 days taken with 2 absent gives 80.0 followed by " %".
        assertTrue(TeacherHomeTest.find(TeacherHomeTest.row(pager, "Attendance"), (float) ((att[0] - att[1]) * 100) / att[0] + " %") != null);
        String texts = Host.texts(home);
        // The greeting and the upcoming test with its date and time must show, and the other named
        // test must not.
        assertTrue(texts, texts.contains("Good Morning Asha Rao's Parent") && texts.contains("Algebra Unit Test")
                && texts.contains("2030-01-15 10:00") && !texts.contains("Fractions Quiz"));
        assertTrue(texts, texts.contains("Asha Rao\u2019s Recent Practice") && texts.contains("Linear Equations in One Variable"));
        // The loading placeholder must be hidden once the dashboard data has arrived.
        assertFalse(Host.view(home, "skeleton_coverflow").isShown());
        // the schema goes as the login stored it
        assertFalse(StubServer.requests.toString().contains("schemaName=eka5398eka5398"));
    }

    @Test
    public void homeOffersTheChildsSchoolLife() {
        // Parent2 with child 103.
        Activity home = home(1);
        // Each entry gives the home view to click, the activity simple name it must start, and the
        // studentId extra expected. Null means the intent has no such extra, since getStringExtra
        // returns null for a missing key.
        String[][] entries = {{"tv_attendance", "StudentAttendance", "103"}, {"tv_diary", "StudentDiary", "103"},
                {"tv_timetable", "StudentTimeTable", null}, {"tv_circulars", "StudentCirculars", null}};
        for (String[] e : entries) {
            Host.click(home, e[0]);
            Intent started = Host.nextStarted();
            assertEquals("quaretia.io.quaretia." + e[1], started.getComponent().getClassName());
            assertEquals(e[2], started.getStringExtra("studentId"));
        }
        // Opens the timetable for real this time, so its request is made. The last request
        // recorded must carry the section of child 103.
        Host.click(home, "tv_timetable");
        Host.follow();
        Host.settle();
        assertTrue(StubServer.requests.get(StubServer.requests.size() - 1).contains("sectionId=91"));
    }

    @Test
    public void aParentCircularOfTheChildsSectionShowsToTheParentNotToTheStudent() {
        // An admin first creates the circular, so the parent screen has something to find.
        Host.click(AdminTest.open(AdminTest.home(), R.id.nav_circulars), "btn_add_cc");
        AddNewCircular add = (AddNewCircular) Host.follow();
        // The form is filled only after its branch list has arrived from the server.
        Host.waitFor(() -> add.listBranches.size() > 0);
        Host.type(add, "et_name", "Class 8A Parents' Meeting");
        add.onDateSet(null, 2026, 10, 12);
        // Targets the circular at parents, then ticks the child checkbox of the first section row.
        AdminTest.press(add.cbParent);
        AdminTest.press(AdminTest.row(AdminTest.firstSections(add), 0).findViewById(R.id.cb_child));
        Host.click(add, "btn_save_cc");
        // The form finishing marks the save as done, so the checks below run after the circular
        // exists on the server.
        Host.waitFor(add::isFinishing);

        // The student of that section must not see a circular meant for parents.
        assertFalse(Host.texts(StudentLifeTest.open("tv_circulars")).contains("Class 8A Parents' Meeting"));
        // Parent1's home, whose child is in that section.
        Host.click(home(-1), "tv_circulars");
        Activity circulars = Host.follow();
        Host.settle();
        assertTrue(Host.texts(circulars).contains("Class 8A Parents' Meeting"));
        // the student who logs in after the parent on the same device gets the Student circulars again
        assertFalse(Host.texts(StudentLifeTest.open("tv_circulars")).contains("Class 8A Parents' Meeting"));
    }

    @Test
    public void reportCardByTerm() {
        Activity home = home(-1);
        // On this screen, clicking the "Attendance" row of the dashboard opens the report card.
        TeacherHomeTest.row((ViewGroup) home.findViewById(R.id.pager), "Attendance").performClick();
        Activity card = Host.follow();
        TeacherHomeTest.settle();
        RecyclerView tests = card.findViewById(R.id.rv_tests);
        // Term 1 is selected at first and shows two tests.
        assertEquals(2, tests.getChildCount());
        String texts = Host.texts(card);
        // The joined texts carry one line per view. Each test shows its maximum marks, then each
        // subject with its mark. A subject with no mark shows "0", as English does in the
        // half-yearly test.
        assertTrue(texts, texts.contains("Term 1\nTerm 2") && texts.contains("Unit Test 1(25)\nMathematics\n20.0\nScience\n18.0\nEnglish\n22.0"));
        assertTrue(texts, texts.contains("Half Yearly(100)\nMathematics\n78.0\nScience\n65.0\nEnglish\n0\n"));
        // Each test row's rating must match within 0.01.
        assertEquals(2.4f, ((RatingBar) tests.getChildAt(0).findViewById(R.id.rating)).getRating(), 0.01f);
        assertEquals(1.4f, ((RatingBar) tests.getChildAt(1).findViewById(R.id.rating)).getRating(), 0.01f);
        ((RecyclerView) card.findViewById(R.id.rv_terms)).getAdapter().notifyItemChanged(0);  // the selected term bound again
        TeacherHomeTest.settle();
        assertEquals(2, tests.getAdapter().getItemCount());

        ((RecyclerView) card.findViewById(R.id.rv_terms)).getChildAt(1).performClick();
        // After the click on the second term, only that term's test is listed.
        TeacherHomeTest.settle();
        texts = Host.texts(card);
        assertTrue(texts, texts.contains("Unit Test 2(25)") && !texts.contains("Unit Test 1"));
    }

    @Test
    public void leaveRequestedForTheChildShowsInItsLeaveRequests() {
        Activity home = home(-1);
        // Uses the child's home, so the request is filed for student 101.
        Host.click(home, "tv_requestleave");
        Activity form = Host.follow();
        // Types the dates straight into the date fields instead of going through a picker.
        Host.type(form, "tv_leaveFrom", "2027-01-04");
        Host.type(form, "tv_leaveTo", "2027-01-05");
        Host.type(form, "et_reason", "Cousin's wedding");
        Host.click(form, "btn_submit");
        // The form finishes once the server has accepted the request, and the toast confirms it.
        Host.waitFor(form::isFinishing);
        assertEquals("Leave request sent", ShadowToast.getTextOfLatestToast());
        // Attendance, then its details link, lead to the leave list, where the new request must
        // show under its start date with its reason.
        Host.click(home, "tv_attendance");
        Activity attendance = Host.follow();
        Host.settle();
        Host.click(attendance, "ll_details");
        Activity leaves = Host.follow();
        Host.settle();
        assertTrue(TeacherHomeTest.find(TeacherHomeTest.row(leaves.findViewById(R.id.rv_request_list), "2027-01-04"), "Cousin's wedding") != null);
    }

    @Test
    public void analyticsOfAttendanceAndTests() throws Exception {
        // the child first takes a whole-class mock test, which has no subject or chapter
        Host.click(StudentTestsTest.open(StudentTestsTest.tests("stu101"), "FULL TEST"), "btn_testinfo_start");
        // Follows into the test screen the start button opened.
        Host.follow();
        Host.settle();
        // Moves the main looper's clock one second past fifteen minutes, so delayed work posted
        // for that span runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15 * 60 + 1));
        // Follows whatever screen the end of the test started, before the parent logs in.
        Host.follow();
        Host.settle();
        // The practice the child just finished must appear on the parent's home.
        Activity home = home(-1);
        assertTrue(Host.texts(home).contains("Asha Rao\u2019s Recent Practice"));
        Host.click(home, "cv_analytics");
        Activity analytics = Host.follow();
        Host.settle();
        int[] att = attendance();
        String texts = Host.texts(analytics);
        // The attendance line is built from the same counts the screen should use. For example, 10
        // taken, 2 absent and 1 late give "Attendance " plus 80 rounded by roundTwoDecimals, then
        // " %: 8 of 10 days present, 1 late".
        assertTrue(texts, texts.contains("Asha Rao\u2019s Analytics") && texts.contains("Attendance "
                + quaretia.io.quaretia.Utils.Utils.roundTwoDecimals((att[0] - att[1]) * 100.0 / att[0]) + " %: "
                + (att[0] - att[1]) + " of " + att[0] + " days present, " + att[2] + " late"));
        // Lines for both months that hold attendance must appear.
        assertTrue(texts, texts.contains("Oct 2026: ") && texts.contains("Nov 2026: "));
        // The mock test has no subject, so only subject tests feed this line: 6 correct of 10 is
        // 60.0 %, with 3 wrong, over 2 tests.
        assertTrue(texts, texts.contains("Mathematics: 6 of 10 correct (60.0 %), 3 wrong, in 2 tests"));
        assertFalse(Host.view(analytics, "tv_no_tests").isShown());
    }

    @Test
    public void aChildWithNothingYetSeesSo() {
        // Parent2 with child 103, who has no tests, practice or attendance yet.
        Activity home = home(1);
        String texts = Host.texts(home);
        assertTrue(texts, texts.contains("Good Morning Meera Shah's Parent") && texts.contains("No upcoming tests")
                && !texts.contains("Geometry Term Test") && !texts.contains("Recent Practice"));
        // Reads only the Attendance row of the pager, which must say attendance has not been
        // taken.
        texts = Host.texts(TeacherHomeTest.row((ViewGroup) home.findViewById(R.id.pager), "Attendance"));
        assertTrue(texts, texts.contains("Not taken yet"));
        Host.click(home, "cv_analytics");
        Activity analytics = Host.follow();
        Host.settle();
        texts = Host.texts(analytics);
        // Analytics must say there is no data, instead of showing an empty or broken percentage.
        assertTrue(texts, texts.contains("No attendance taken") && texts.contains("No test results yet"));
    }
}
