/*
 * Robolectric tests of the school-life screens that stu101 reaches from the home: attendance by
 * month, leave requests, diary, personal notes, timetable, circulars and live class. open logs in
 * and follows one home entry, and pickMonth drives the month-year dialog by setting its two number
 * pickers and pressing OK. count and text read an adapter or a text view found by its id name.
 * Some tests change shared state (the default locale, a stub route, the screen orientation) and
 * restore it, or check that it was reset, before they end.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lecho.lib.hellocharts.view.LineChartView;
import quaretia.io.quaretia.Adapter.DairyDynamicFragment;
import quaretia.io.quaretia.Utils.DatabaseHelper;
import quaretia.stub.Host;
import quaretia.stub.StubServer;
import quaretia.stub.StudentLifeRoutes;

@RunWith(RobolectricTestRunner.class)
public class StudentLifeTest {

    @Before
    public void setUp() throws Exception {
        // Starts the stub host before each test.
        Host.start();
    }

    /** Logs stu101 in and opens the home entry with that id. */
    static Activity open(String entry) {
        LoginActivityTest.login(null, "stu101", "pass101");
        Activity home = Host.follow();
        Host.click(home, entry);
        Activity screen = Host.follow();
        Host.settle();
        return screen;
    }

    /** Picks a month in the MonthYearPickerDialog that shows. */
    static void pickMonth(int month, int year) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the month picker first and the year picker second. Months count
        // from 1, so pickMonth(11, 2026) shows "November 2026".
        ViewGroup pickers = (ViewGroup) shadowOf(dialog).getView();
        ((NumberPicker) pickers.getChildAt(0)).setValue(month);
        ((NumberPicker) pickers.getChildAt(1)).setValue(year);
        // Presses OK and settles, so the month's data has loaded when this returns.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    static int count(Activity activity, String id) {
        return ((RecyclerView) Host.view(activity, id)).getAdapter().getItemCount();
    }

    static String text(Activity activity, String id) {
        return ((TextView) Host.view(activity, id)).getText().toString();
    }

    @Test
    public void homeOffersTheSchoolLifeScreens() {
        LoginActivityTest.login(null, "stu101", "pass101");
        Activity home = Host.follow();
        // Each entry gives the home view to click, the activity simple name it must start, and the
        // studentId extra expected. Null means the intent carries none.
        String[][] entries = {{"tv_attendance", "StudentAttendance", "101"}, {"tv_diary", "StudentDiary", "101"},
                {"tv_timetable", "StudentTimeTable", null}, {"tv_circulars", "StudentCirculars", null},
                {"tv_liveclass", "LiveclassImage", null}};
        for (String[] e : entries) {
            Host.click(home, e[0]);
            Intent started = Host.nextStarted();
            assertEquals("quaretia.io.quaretia." + e[1], started.getComponent().getClassName());
            assertEquals(e[2], started.getStringExtra("studentId"));
        }
    }

    @Test
    public void attendanceByMonthWithFilter() {
        StudentAttendance att = (StudentAttendance) open("tv_attendance");
        // The overall percentage is only checked for its " %" ending, since its value depends on
        // all months of data.
        assertTrue(text(att, "tv_total_attendance_percentage").endsWith(" %"));
        LineChartView chart = (LineChartView) Host.view(att, "chart");
        // The chart draws three lines.
        assertEquals(3, chart.getLineChartData().getLines().size());

        Host.click(att, "tv_date_selector");
        pickMonth(11, 2026);
        assertEquals("November 2026", text(att, "tv_date_selector"));
        // November 2026 holds 8 present, 2 absent and 5 holiday days, with 3 rows in the detail
        // list.
        assertEquals("8", text(att, "tv_monthly_present"));
        assertEquals("2", text(att, "tv_monthly_absent"));
        assertEquals("5", text(att, "tv_monthly_holidays"));
        assertEquals(3, count(att, "rv_details"));

        ((Spinner) Host.view(att, "sp_view")).setSelection(2);
        Host.settle();
        assertEquals(1, count(att, "rv_details"));

        // The details link starts the leave request screen for the same student.
        Host.click(att, "ll_details");
        Intent leave = Host.nextStarted();
        assertEquals(StudentLeaveRequest.class.getName(), leave.getComponent().getClassName());
        assertEquals("101", leave.getStringExtra("studentId"));

        Host.click(att, "tv_date_selector");
        // Five years back has no attendance. Joining the three counts gives an empty string only
        // when every one is empty.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 5;
        pickMonth(1, year);
        assertEquals("January " + year, text(att, "tv_date_selector"));
        Host.waitFor(() -> (text(att, "tv_monthly_present") + text(att, "tv_monthly_absent") + text(att, "tv_monthly_holidays")).isEmpty());
    }

    @Test
    public void attendanceOfAPickedMonthOnADeviceInGerman() {
        StudentAttendance att = (StudentAttendance) open("tv_attendance");
        // The default locale is saved and put back in finally, so later tests keep their
        // formatting.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Host.click(att, "tv_date_selector");
            pickMonth(10, 2026);
            // The month title stays in English and the data still loads, even with German set as
            // the default locale.
            assertEquals("October 2026", text(att, "tv_date_selector"));
            Host.waitFor(() -> text(att, "tv_monthly_present").equals("4"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void monthPickerOpenWhenTheScreenTurnsCloses() {
        LoginActivityTest.login(null, "stu101", "pass101");
        Host.click(Host.follow(), "tv_attendance");
        // Starts the screen through a controller, so a configuration change can be applied to it.
        ActivityController<StudentAttendance> att = Host.start(Host.nextStarted());
        TeacherHomeTest.settle();
        Host.click(att.get(), "tv_date_selector");
        // Copies the current configuration and turns it to landscape, so only the orientation
        // changes.
        Configuration turned = new Configuration(att.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        att.configurationChange(turned);
        TeacherHomeTest.settle();
        // After the turn, no month picker fragment is left behind, and the picker can be opened
        // and used again.
        assertEquals(null, att.get().getSupportFragmentManager().findFragmentByTag("MonthYearPickerDialog"));
        Host.click(att.get(), "tv_date_selector");
        pickMonth(11, 2026);
        assertEquals("November 2026", text(att.get(), "tv_date_selector"));
    }

    @Test
    public void leaveRequestsOfTheStudent() {
        Activity att = open("tv_attendance");
        Host.click(att, "ll_details");
        Activity leave = Host.follow();
        Host.settle();
        String texts = Host.texts(leave);
        // The student's leave request shows with its date and reason, and the empty message is
        // hidden.
        assertTrue(texts, texts.contains("2026-11-10") && texts.contains("Family function"));
        assertFalse(Host.view(leave, "tv_no_leaves").isShown());
        // The new-leave button starts NewLeaveRequest.
        Host.click(leave, "img_newleave");
        assertEquals(NewLeaveRequest.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void diaryShowsTheMonthsHomeworkByType() {
        Activity diary = open("tv_diary");
        Host.click(diary, "tv_monyear");
        pickMonth(11, 2026);
        TabLayout tabs = (TabLayout) Host.view(diary, "diaryTablayout");
        // The diary has three tabs in this order, and the month's totals are 2 homeworks, 1 of
        // them completed.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home Work", tabs.getTabAt(0).getText());
        assertEquals("Assignment", tabs.getTabAt(1).getText());
        assertEquals("Personal Notes", tabs.getTabAt(2).getText());
        assertEquals("2", text(diary, "tvTotalHw"));
        assertEquals("1", text(diary, "tvCompleted"));
        String texts = Host.texts(diary);
        assertTrue(texts, texts.contains("Exercise 4.2, questions 1 to 10") && texts.contains("Incomplete"));

        RecyclerView rows = (RecyclerView) Host.view(diary, "rv_hw_list");
        // The first homework row opens its details, with subject, due date, status and attachment.
        rows.getChildAt(0).performClick();
        Activity details = Host.follow();
        texts = Host.texts(details);
        assertTrue(texts, texts.contains("Mathematics") && texts.contains("Submit by 2026-11-05")
                && texts.contains("Complete") && texts.contains("exercise-4-2.pdf"));

        Host.click(diary, "tv_monyear");
        // A month with no homework hides the tabs and shows the empty message. Going back to
        // November shows the tabs and hides the message again.
        pickMonth(1, Calendar.getInstance().get(Calendar.YEAR) - 5);
        assertFalse(tabs.isShown());
        assertEquals("No homework for this month", text(diary, "tv_msg"));
        Host.click(diary, "tv_monyear");
        pickMonth(11, 2026);
        assertTrue(tabs.isShown());
        assertFalse(Host.view(diary, "tv_msg").isShown());
    }

    @Test
    public void diaryPageShownAgainKeepsItsHomeworkAndAFailedLoadSaysSo() throws Exception {
        Activity diary = open("tv_diary");
        Host.click(diary, "tv_monyear");
        pickMonth(11, 2026);
        // the page's view made again on the same fragment, as when it comes back from the back stack
        FragmentManager fm = ((AppCompatActivity) diary).getSupportFragmentManager();
        // Waits for the diary page fragment, which appears only after the month's data has
        // arrived.
        Host.waitFor(() -> fm.getFragments().stream().anyMatch(f -> f instanceof DairyDynamicFragment));
        Fragment page = fm.getFragments().stream().filter(f -> f instanceof DairyDynamicFragment).findFirst().get();
        // Detaching and attaching the same fragment rebuilds its view, and the rebuilt view must
        // still show the total of 2.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        Host.settle();
        assertEquals("2", ((TextView) page.getView().findViewById(R.id.tvTotalHw)).getText().toString());

        StubServer server = StubServer.start();
        // With the homework route answering "null", the next month picked must show the error
        // message.
        server.route("getStudentHomeWorks", r -> "null");  // what the diary has when its request fails
        try {
            Host.click(diary, "tv_monyear");
            pickMonth(10, 2026);
            Host.waitFor(() -> Host.view(diary, "tv_msg").isShown());
        } finally {
            // Registers the standard school-life routes again, putting back the route replaced
            // above.
            new StudentLifeRoutes().register(server);
        }
        assertFalse(Host.view(diary, "diaryTablayout").isShown());
        assertEquals("The homework could not be loaded, please try again", text(diary, "tv_msg"));
    }

    @Test
    public void personalNotesStayOnTheDevice() {
        Activity diary = open("tv_diary");
        Host.click(diary, "tv_monyear");
        pickMonth(11, 2026);
        ((TabLayout) Host.view(diary, "diaryTablayout")).getTabAt(2).select();
        Host.settle();
        Host.type(diary, "et_note", "Bring the atlas");
        // The note appears as the first checkbox in the notes layout.
        Host.click(diary, "btn_add_note");
        CheckBox note = (CheckBox) ((LinearLayout) Host.view(diary, "ll_notes")).getChildAt(0);
        assertEquals("Bring the atlas", note.getText().toString());
        note.setChecked(true);
        // Reads the device database directly. Ticking the note stores it as completed under
        // STUDENT, and nothing is stored under TEACHER.
        DatabaseHelper db = new DatabaseHelper(diary);
        assertEquals(1, db.getAllNotes("STUDENT").get(0).isCompleted());
        assertEquals(0, db.getAllNotes("TEACHER").size());
    }

    @Test
    public void timetableOpensOnToday() {
        Activity tt = open("tv_timetable");
        TabLayout tabs = (TabLayout) Host.view(tt, "timetableTablayout");
        // Six tabs, one per weekday. Sunday has none, so on that day the selected tab is not
        // checked.
        assertEquals(6, tabs.getTabCount());
        // The day name uses the default locale, and the check relies on it matching the tab titles
        // once uppercased.
        String today = new SimpleDateFormat("EEEE").format(new Date()).toUpperCase();
        if (!today.equals("SUNDAY")) assertEquals(today, tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        tabs.getTabAt(0).select();
        Host.settle();
        String texts = Host.texts(tt);
        assertTrue(texts, texts.contains("Mathematics") && texts.contains("Ravi Kumar") && texts.contains("Lunch Break"));
    }

    @Test
    public void circularsOfTheSectionWithSearchAndAttachment() {
        Activity cc = open("tv_circulars");
        // Only the two circulars meant for the student's section are listed. A circular for
        // another class and one for staff are left out.
        assertEquals(2, count(cc, "rv_cc"));
        String texts = Host.texts(cc);
        assertTrue(texts, texts.contains("Half-yearly Exam Timetable") && texts.contains("Annual Sports Day"));
        assertFalse(texts.contains("Class 9 Field Trip") || texts.contains("Staff Meeting"));

        ((SearchView) Host.view(cc, "sv_circc")).setQuery("sports", false);
        Host.settle();
        assertEquals(1, count(cc, "rv_cc"));
        ((SearchView) Host.view(cc, "sv_circc")).setQuery("", false);
        Host.settle();

        ((RecyclerView) Host.view(cc, "rv_cc")).getChildAt(0).findViewById(R.id.iv_attach).performClick();
        WebView web = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("filePath=circulars/exam-timetable.pdf"));
    }

    @Test
    public void liveClassOnZoomOrNgaze() {
        Activity choice = open("tv_liveclass");
        // The first choice loads a fixed meeting page into a WebView screen.
        Host.click(choice, "zoom");
        Activity zoom = Host.follow();
        assertEquals("https://zoom.us/meetings", shadowOf((WebView) Host.view(zoom, "webView1")).getLastLoadedUrl());

        // The second choice finishes its own screen and hands a fixed class address to a browser
        // through an ACTION_VIEW intent.
        Host.click(choice, "ngaze");
        Activity ngaze = Host.follow();
        assertTrue(ngaze.isFinishing());
        Intent browser = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ngaze.in/MainCampus_Class8_A", browser.getDataString());
    }
}
