/*
 * Robolectric tests that drive the teacher side of the app through its screens. Each test logs in
 * through LoginActivityTest.login, takes the activity that started with Host.follow, then clicks,
 * types and reads on-screen texts to check what each screen shows. The static helpers wrap the
 * repeated steps: home logs in and settles, open clicks and follows, find and row search a view
 * tree by text, and pickMonth fills the month and year dialog. Some tests first seed rows into
 * StubServer or the local DatabaseHelper, so the screen they open reads that data on its first
 * load.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import quaretia.io.quaretia.Utils.DatabaseHelper;
import quaretia.stub.Host;
import quaretia.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherHomeTest {

    /**
     * JUnit calls this before each test, so Host.start precedes any login, click or StubServer
     * insert made by the test.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** Logs in as a teacher and waits until the dashboard has shown its tests and live classes. */
    static TeacherHome home(String user, String password) {
        // The cast below fails the test at once if the activity started after login is not
        // TeacherHome.
        LoginActivityTest.login("tv_seg3", user, password);
        TeacherHome home = (TeacherHome) Host.follow();
        settle();
        return home;
    }

    /** Lets the network calls end and the dashboard's 2-second delays pass. */
    static void settle() {
        // Two rounds are run, so work that is posted only when the first round's replies arrive or
        // its delays pass also runs.
        for (int i = 0; i < 2; i++) {
            Host.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    /**
     * Clicks the view whose id name is given, takes the activity that started, and settles it so
     * its loading is done before the caller reads its texts.
     */
    static Activity open(Activity from, String id) {
        Host.click(from, id);
        Activity next = Host.follow();
        settle();
        return next;
    }

    /** The first view (a child of root, or root) whose texts contain the text. */
    static View find(View root, String text) {
        // The search is depth-first and checks root before its children, in child index order. It
        // matches by contains, so "Class 8" also matches "Class 8 . A". It returns null when
        // nothing matches, and a caller that casts or clicks the result then fails with a
        // NullPointerException.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The row of a list that shows the text. */
    static View row(ViewGroup list, String text) {
        // Only the list's current children are searched, so a RecyclerView row that is scrolled
        // out of view or not yet laid out is not found, and the test fails here.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text);
    }

    /**
     * Works on the most recent dialog. It takes the first NumberPicker found depth-first as the
     * month and the second as the year. The attendance test passes 11 and then expects "November",
     * so the month is numbered from 1.
     */
    static void pickMonth(int month, int year) {
        Host.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(month);
        pickers.get(1).setValue(year);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Pickers are added in layout order, which is the order pickMonth relies on. A NumberPicker's
     * own children are not searched.
     */
    static void collect(View v, List<NumberPicker> pickers) {
        if (v instanceof NumberPicker) pickers.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), pickers);
        }
    }

    @Test
    public void bottomNavigationHostsTheDashboardAndTheTestsTab() {
        // Switching away and then back checks that the fragment swap works in both directions.
        TeacherHome home = home("teacher1", "teach201");
        assertTrue(current(home) instanceof TeacherBottomFragFeatured);
        home.navBview.setSelectedItemId(R.id.nav_tests);
        Host.settle();
        assertTrue(current(home) instanceof TeacherBottomFragTests);
        home.navBview.setSelectedItemId(R.id.nav_home);
        Host.settle();
        assertTrue(current(home) instanceof TeacherBottomFragFeatured);
    }

    /** Every row of the list is laid out (in a ScrollView, a list that starts on a 640dp-high screen lays out only the rows that fit). */
    static void allRowsShown(RecyclerView list, int rows) {
        // A child count equal to the adapter count means that no row was left unlaid out, which is
        // what the h640dp tests rely on.
        assertEquals(rows, list.getAdapter().getItemCount());
        assertEquals(rows, list.getChildCount());
    }

    /**
     * Returns the first visible fragment in the manager's order. When none is visible it returns
     * null, and the instanceof checks then fail.
     */
    static Object current(TeacherHome home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void dashboardShowsUpcomingTestsAndACourseOpensItsSections() {
        TeacherHome home = home("teacher1", "teach201");
        String texts = Host.texts(home);
        assertTrue(texts.contains("Good Morning"));
        assertTrue(texts.contains(new java.text.SimpleDateFormat("EEEE, ddMMMyyyy").format(new java.util.Date())));
        assertTrue(texts.contains("Algebra Unit Test") && texts.contains("JEE Pattern Mathematics Exam"));
        // This test appears in the tests tab, so the dashboard shows only part of the teacher's
        // tests.
        assertFalse(texts.contains("Geometry Term Test"));
        // The three dashboard tests must all be laid out on a 640dp-high screen.
        allRowsShown(home.findViewById(R.id.rv_test_list_teacher), 3);
        row(home.findViewById(R.id.rv_course_grid_view_teacher), "CBSE").performClick();
        Activity sections = Host.follow();
        assertTrue(sections instanceof TeacherClassSections);
        texts = Host.texts(sections);
        assertTrue(texts.contains("Class 8") && texts.contains("Class 9") && texts.contains("Mathematics"));
    }

    @Test
    public void joinOpensALiveClassOnlyInItsTimeWindow() throws Exception {
        // The pattern drops seconds. One minute is subtracted, not zero, so the formatted start is
        // never later than now. Ratios Live is therefore inside its window, and Percentages Live
        // starts 30 minutes ahead.
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        LocalDateTime now = LocalDateTime.now();
        liveClass("Ratios Live", "https://zoom.us/j/1001", now.minusMinutes(1).format(f), now.plusHours(1).format(f));
        liveClass("Percentages Live", "https://zoom.us/j/1002", now.plusMinutes(30).format(f), now.plusHours(2).format(f));
        TeacherHome home = home("teacher1", "teach201");
        RecyclerView live = home.findViewById(R.id.rv_liveclass_list);
        row(live, "Percentages Live").findViewById(R.id.btn_joinmeet).performClick();
        assertEquals("Meeting not yet started", ShadowToast.getTextOfLatestToast());
        // The rejected click starts nothing. It only shows the toast.
        assertEquals(null, Host.nextStarted());
        row(live, "Ratios Live").findViewById(R.id.btn_joinmeet).performClick();
        Intent browser = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://zoom.us/j/1001", browser.getDataString());
    }

    static void liveClass(String name, String link, String start, String end) throws Exception {
        JsonObject row = new JsonObject();
        // Every property is added as a JSON string, including the ids.
        for (String[] kv : new String[][]{{"branchId", "1"}, {"sectionId", "81"}, {"subjectId", "1"}, {"meetName", name},
                {"meetNumber", "1"}, {"meetPassword", "p"}, {"meetLink", link}, {"startTime", start}, {"endTime", end}}) {
            row.addProperty(kv[0], kv[1]);
        }
        // The rows are inserted before home() logs in, so the dashboard's first load already
        // includes them.
        StubServer.start().insert("liveClasses", "liveClassId", row);
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void checklistItemsAreAddedTickedAndListedInFull() {
        TeacherHome home = home("teacher1", "teach201");
        Host.click(home, "img_addCheckList_teacher");
        // Clicking add with the field still empty only shows this toast.
        assertEquals("Enter Some value", ShadowToast.getTextOfLatestToast());
        Host.type(home, "et_add_checklist_teacher", "Grade the essays");
        Host.click(home, "img_addCheckList_teacher");
        settle();
        // After the item is added, all three test rows must still be laid out under the checklist.
        allRowsShown(home.findViewById(R.id.rv_test_list_teacher), 3);
        CheckBox item = (CheckBox) find(home.findViewById(R.id.rv_check_box_list_teacher), "Grade the essays");
        // The helper is opened on the home activity's context and reads the notes that the
        // checkbox updates. get(0) assumes the new note is the first TEACHER note.
        DatabaseHelper db = new DatabaseHelper(home);
        item.performClick();
        assertEquals(1, db.getAllNotes("TEACHER").get(0).isCompleted());
        assertTrue((item.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // A second tick clears the completed flag back to 0.
        item.performClick();
        assertEquals(0, db.getAllNotes("TEACHER").get(0).isCompleted());
        Activity todo = open(home, "tv_todo_view_more_teacher");
        assertTrue(todo instanceof ToDoActivity);
        assertTrue(Host.texts(todo).contains("Grade the essays"));
    }

    @Test
    public void aTickedToDoStaysTickedWhenScrolledBackTo() {
        TeacherHome home = home("teacher1", "teach201");
        DatabaseHelper db = new DatabaseHelper(home);
        // The notes are inserted from 30 down to 1. The padding keeps "Item 01" from matching
        // "Item 10" through contains.
        for (int i = 30; i >= 1; i--) db.insertNote(String.format("Item %02d", i), 0, "TEACHER", "201");
        RecyclerView notes = (RecyclerView) ((ViewGroup) open(home, "tv_todo_view_more_teacher").findViewById(android.R.id.content)).getChildAt(0);
        find(notes, "Item 01").performClick();
        // Scrolling to the end and back makes the rows' views be reused. The ticked state must
        // therefore come from the data and not from a view that was left checked.
        notes.scrollToPosition(29);
        Host.settle();
        notes.scrollToPosition(0);
        Host.settle();
        CheckBox item = (CheckBox) find(notes, "Item 01");
        assertTrue(item.isChecked());
        assertTrue((item.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void circularsShowTheStaffOnesAndAnAttachmentOpens() {
        Activity circulars = open(home("teacher1", "teach201"), "cv_circulars");
        String texts = Host.texts(circulars);
        assertTrue(texts.contains("Staff Meeting") && texts.contains("Annual Sports Day"));
        // A circular that is not for staff must not be listed.
        assertFalse(texts.contains("Class 9 Field Trip"));
        row(circulars.findViewById(R.id.rv_cc), "Staff Meeting").findViewById(R.id.iv_attach).performClick();
        Host.settle();
        // The attachment opens a dialog whose custom view holds a WebView as its first child.
        View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        WebView web = (WebView) ((ViewGroup) content).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("filePath=circulars/staff-meeting.pdf"));
    }

    @Test
    public void timetableHasADayPerTabWithTheTeachersPeriods() {
        Activity timetable = open(home("teacher1", "teach201"), "tv_timeTable");
        TabLayout tabs = timetable.findViewById(R.id.timetableTablayout);
        // There are six tabs, one per weekday, from Monday to Saturday.
        assertEquals(6, tabs.getTabCount());
        // Selecting the first tab and settling lets that day's periods load before the texts are
        // read.
        tabs.getTabAt(0).select();
        Host.settle();
        String days = "";
        for (int i = 0; i < tabs.getTabCount(); i++) days += tabs.getTabAt(i).getText() + " ";
        assertEquals("MONDAY TUESDAY WEDNESDAY THURSDAY FRIDAY SATURDAY ", days);
        String texts = Host.texts(timetable);
        assertTrue(texts.contains("Class 8 . A") && texts.contains("Class 9 . A") && texts.contains("Mathematics"));
        // Only the teacher's own subject may show up in the periods.
        assertFalse(texts.contains("Science"));
    }

    @Test
    public void attendanceShowsTotalsAndThePickedMonth() {
        Activity attendance = open(home("teacher1", "teach201"), "tv_myattendance");
        assertEquals("11/52", text(attendance, R.id.tv_total_working_days));
        assertEquals("9", text(attendance, R.id.tv_total_present_days));
        assertEquals("2", text(attendance, R.id.tv_total_late_days));
        assertFalse(StubServer.requests.toString().contains("schemaName=eka5398eka5398"));
        Host.click(attendance, "tv_date_selector");
        // Opens the month dialog from the date selector and picks month 11. The monthly figures
        // and the detail rows below are for that month.
        pickMonth(11, 2026);
        assertEquals("November 2026", text(attendance, R.id.tv_date_selector));
        assertEquals("4/25", text(attendance, R.id.tv_monthly_present));
        assertEquals("5", text(attendance, R.id.tv_monthly_holidays));
        assertEquals(3, ((RecyclerView) attendance.findViewById(R.id.rv_details)).getAdapter().getItemCount());
    }

    static String text(Activity a, int id) {
        // Fails with a ClassCastException if the id is not a TextView, or with a
        // NullPointerException if the activity has no such view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewLeaveRequestShowsInTheList() {
        Activity attendance = open(home("teacher1", "teach201"), "tv_myattendance");
        Activity leaves = open(attendance, "tv_leaveRequest");
        assertTrue(Host.texts(leaves).contains("2026-11-03"));
        Activity form = open(leaves, "img_newleave");
        assertTrue(form instanceof NewLeaveRequest);
        Host.type(form, "tv_leaveFrom", "2026-12-21");
        Host.type(form, "tv_leaveTo", "2026-12-22");
        Host.type(form, "et_reason", "Conference in Pune");
        Host.click(form, "btn_submit");
        // The form finishing is taken as the sign that the submit completed.
        Host.waitFor(form::isFinishing);
        // A new TeacherLeaveRequests is opened, so the list is loaded again and includes the new
        // request.
        leaves = Host.open(new Intent(leaves, TeacherLeaveRequests.class));
        settle();
        assertTrue(find(row(leaves.findViewById(R.id.rv_request_list), "2026-12-21"), "Conference in Pune") != null);
    }

    @Test
    public void aTeacherWithNoLeaveSeesSoUntilTheFirstRequest() {
        Activity attendance = open(home("teacher2", "teach202"), "tv_myattendance");
        Activity leaves = open(attendance, "tv_leaveRequest");
        assertTrue(Host.texts(leaves).contains("No leave requests"));
        Activity form = open(leaves, "img_newleave");
        Host.type(form, "tv_leaveFrom", "2026-12-28");
        Host.type(form, "tv_leaveTo", "2026-12-29");
        Host.type(form, "et_reason", "Wedding at home");
        Host.click(form, "btn_submit");
        Host.waitFor(form::isFinishing);
        // Unlike the test above, this resumes the same leaves activity. It checks that resuming
        // reloads the list and removes the empty-list text.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(leaves);
        settle();
        assertFalse(Host.texts(leaves).contains("No leave requests"));
        assertTrue(Host.texts(leaves).contains("2026-12-28"));
    }

    @Test
    public void testsTabListsTheTeachersTestsAndOneOpensItsDetails() {
        TeacherHome home = home("teacher1", "teach201");
        // The tests tab is reached through the view-all link here, and through selectTestTab in
        // the next test.
        Host.click(home, "tv_viewallTests");
        Host.settle();
        RecyclerView tests = home.findViewById(R.id.rv_tests);
        assertTrue(Host.texts(home).contains("Geometry Term Test"));
        row(tests, "Algebra Unit Test").performClick();
        Activity details = Host.follow();
        assertTrue(details instanceof TeacherActiveTestDetails);
        String texts = Host.texts(details);
        // The details screen joins the test's sections into one comma-separated text and shows the
        // duration in minutes.
        assertTrue(texts.contains("Class 8 A, Class 8 B") && texts.contains("45 Mins") && texts.contains("Scheduled"));
        assertEquals("80", text(details, R.id.tv_totalMarks));
    }

    @Test
    public void testsTabShowsOnlyTheTestsOfTheTeachersSections() {
        TeacherHome home = home("teacher2", "teach202");
        home.selectTestTab();
        Host.settle();
        String texts = Host.texts(home);
        assertTrue(texts.contains("Algebra Unit Test") && texts.contains("Geometry Term Test"));
        // A test outside teacher2's sections must not be listed.
        assertFalse(texts.contains("Fractions Quiz"));
    }

    @Test
    public void messagesAreTheTeachersOwn() {
        String texts = Host.texts(open(home("teacher1", "teach201"), "cv_msg"));
        assertTrue(texts.contains("Please send the Class 8 marks by Friday.") && texts.contains("Suresh Rao"));
        assertFalse(texts.contains("science lab"));
    }

    @Test
    public void galleryEventOpensItsPictures() {
        Activity gallery = open(home("teacher1", "teach201"), "cv_gallery");
        // The first child of the gallery's content view is taken to be the events ListView. It
        // holds two events.
        ListView events = (ListView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, events.getCount());
        View annualDay = row(events, "Annual Day");
        // Clicking an event shows its pictures in a RecyclerView inside that same row.
        annualDay.performClick();
        Host.settle();
        RecyclerView pictures = annualDay.findViewById(R.id.recyclerList);
        assertEquals(2, pictures.getAdapter().getItemCount());
        View scienceFair = row(events, "Science Fair");
        scienceFair.performClick();
        Host.settle();
        // Opening a second event must show its list too, while the first event's list stays
        // available for the click below.
        assertTrue(scienceFair.findViewById(R.id.recyclerList).isShown());
        // The second picture (index 1) opens ImageDisplay with that picture's path as the "path"
        // extra.
        pictures.getChildAt(1).performClick();
        Intent image = Host.nextStarted();
        assertEquals(ImageDisplay.class.getName(), image.getComponent().getClassName());
        assertEquals("gallery/annual-day-2.png", image.getStringExtra("path"));
        ImageView picture = (ImageView) ((ViewGroup) Host.open(image).findViewById(android.R.id.content)).getChildAt(0);
        // The settle lets the image load, so the ImageView has a drawable when it is checked.
        Host.settle();
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void calendarShowsThePickedMonthsEvents() {
        Activity calendar = open(home("teacher1", "teach201"), "tv_calEvents");
        Host.click(calendar, "tv_monyear");
        pickMonth(12, 2026);
        String texts = Host.texts(calendar);
        // Each event is checked as one text: the date, three spaces, then the event name.
        assertTrue(texts.contains("2026-12-12   Parent Teacher Meeting") && texts.contains("Christmas Holiday"));
        Host.click(calendar, "tv_monyear");
        pickMonth(2, 2027);
        // A month with no events shows this text instead of rows.
        assertTrue(Host.texts(calendar).contains("No events this month"));
    }
}
