/*
 * Robolectric tests that drive the admin screens against a stub server and check views, toasts,
 * dialogs, started intents and stored records. Each test signs in as an admin through home(),
 * opens a screen from the navigation menu with open(), and acts through the Host helpers. The
 * helpers show, row, listed, find and firstSections reach into nested lists such as months holding
 * circulars and the branch, course and class tree. Tests that reroute the stub or insert records
 * put it back in finally blocks or remove the records afterwards, so later tests see the usual
 * data.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import quaretia.io.quaretia.Model.CircularTransactions;
import quaretia.stub.CircularRoutes;
import quaretia.stub.Host;
import quaretia.stub.MemberRoutes;
import quaretia.stub.StubServer;

/**
 * Runs on the JVM under Robolectric, so dialogs, toasts, started intents and WebView loads are
 * read through its shadows rather than a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from a fresh Host.
        Host.start();
    }

    static AdminHome home() {
        // Signs in through the login screen with an admin account; a ClassCastException on the
        // next line means the login did not lead to AdminHome.
        LoginActivityTest.login("tv_seg3", "admin1", "admin301");
        return (AdminHome) Host.follow();
    }

    static Activity open(AdminHome home, int entry) {
        // Fires the navigation item with the given id as if the user had picked it, then follows
        // to whatever activity that starts.
        home.adminNavView.getMenu().performIdentifierAction(entry, 0);
        return Host.follow();
    }

    /** Shows the circulars of an audience chip whose name holds the text, the first month opened. */
    static Circulars show(Circulars c, String chip, String text) {
        // Clicking the audience chip reloads the list, so settle lets that load finish before the
        // search narrows it.
        Host.click(c, chip);
        Host.settle();
        // Passing false filters by the text without submitting the query.
        c.svCircular.setQuery(text, false);
        Host.settle();
        // Expands the first month row so its nested rv_cc list of circulars is bound and its rows
        // can be clicked.
        row(c.rvMonthlyCirculars, 0).findViewById(R.id.iv_show).performClick();
        Host.settle();
        return c;
    }

    static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws a NullPointerException unless callers settle first and the row is on screen.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean listed(Circulars c, String name) {
        // Reads the activity's loaded transactions rather than the views, so a circular counts
        // even when its month is collapsed; names must match exactly.
        for (CircularTransactions t : c.listTransactions) if (t.getTransactionName().equals(name)) return true;
        return false;
    }

    /** The attachment viewer that a circular's row shows. */
    static WebView findWebView() {
        // The attachment viewer is the latest dialog, and its WebView is found by searching that
        // dialog's view tree.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static WebView find(View v) {
        // Depth first, in child order: the first WebView found wins, and null comes back when the
        // tree holds none.
        if (v instanceof WebView) return (WebView) v;
        // For a view that is not a ViewGroup the loop condition fails at once, which ends the
        // recursion at leaves.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    static void press(View box) {
        // Marks the box pressed before clicking it, as a real touch would, then settles so the
        // screen can react.
        box.setPressed(true);
        box.performClick();
        Host.settle();
    }

    @Test
    public void adminHomeKeepsTheBranchAndOffersTheScreens() {
        AdminHome home = home();
        // Signing in stored the admin's branch id "1" in preferences, and the members screen is
        // expected to receive it as an extra.
        assertEquals("1", LoginActivityTest.prefs(home).getString("admin_branchId", ""));
        home.adminNavView.getMenu().performIdentifierAction(R.id.nav_members, 0);
        // nextStarted only reads the started intent, so its target class and extras can be checked
        // without opening the screen.
        Intent members = Host.nextStarted();
        assertEquals(ManageMembers.class.getName(), members.getComponent().getClassName());
        assertEquals("1", members.getStringExtra("branchId"));
        assertEquals("1", members.getStringExtra("roleId"));
        assertTrue(open(home, R.id.nav_circulars) instanceof Circulars);
    }

    @Test
    public void circularsByAudienceWithSearchAndAttachment() {
        Circulars c = show((Circulars) open(home(), R.id.nav_circulars), "tv_Staff", "Meeting");
        assertTrue(listed(c, "Staff Meeting"));
        assertFalse(listed(c, "Class 9 Field Trip"));
        // Searching "Meeting" under the Staff chip leaves exactly one month row, which holds
        // exactly one circular.
        assertEquals(1, c.rvMonthlyCirculars.getAdapter().getItemCount());
        RecyclerView cc = row(c.rvMonthlyCirculars, 0).findViewById(R.id.rv_cc);
        assertEquals(1, cc.getAdapter().getItemCount());
        row(cc, 0).performClick();
        // Clicking the circular opens the attachment dialog, whose URL ends with the download path
        // built from the circular's stored file path.
        assertTrue(shadowOf(findWebView()).getLastLoadedUrl().endsWith("HomeWorkFileDownLoad?filePath=circulars/staff-meeting.pdf"));

        // An empty query clears the earlier search, so the student list is checked in full.
        show(c, "tv_stdn", "");
        assertTrue(listed(c, "Class 9 Field Trip"));
        assertFalse(listed(c, "Staff Meeting"));
    }

    @Test
    public void circularsThatCannotBeLoadedAreNotShown() throws Exception {
        Circulars c = (Circulars) open(home(), R.id.nav_circulars);
        Host.settle();
        assertEquals(View.VISIBLE, c.rvMonthlyCirculars.getVisibility());
        // Gets the stub so one route can be replaced after the screen has already loaded its first
        // list.
        StubServer s = StubServer.start();
        // Replies with plain text instead of the usual body; the screen must hide the month list
        // and show the failure toast.
        s.route("getCCTransactions", r -> "Service Unavailable");
        try {
            Host.click(c, "tv_parent_cc");
            Host.settle();
            assertEquals(View.GONE, c.rvMonthlyCirculars.getVisibility());
            assertEquals("Circulars could not be loaded", ShadowToast.getTextOfLatestToast());
        } finally {
            // Registering CircularRoutes again restores the usual handler even when an assertion
            // above fails.
            new CircularRoutes().register(s);
        }
    }

    @Test
    public void postACircularToAChosenSectionWithAPdf() throws Exception {
        Circulars c = (Circulars) open(home(), R.id.nav_circulars);
        Host.click(c, "btn_add_cc");
        AddNewCircular add = (AddNewCircular) Host.follow();
        // Waits for the branches to load before the audience pages and the section tree are used.
        Host.waitFor(() -> add.listBranches.size() > 0);
        assertEquals(3, add.pagerCC.getAdapter().getCount());
        assertEquals("Parent", add.pagerCC.getAdapter().getPageTitle(2));

        Host.type(add, "et_name", "Annual Day Rehearsal");
        Host.click(add, "tv_date");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 selects December; the list later shows this
        // circular as "2026-12-09".
        picker.updateDate(2026, 11, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ticking Student fills the section tree; in the first class of that tree, row 1 is
        // expected to be section B.
        press(add.cbStudent);
        RecyclerView sections = firstSections(add);
        assertEquals("B", ((TextView) row(sections, 1).findViewById(R.id.tv_child)).getText().toString());
        press(row(sections, 1).findViewById(R.id.cb_child));

        File pdf = new File(add.getCacheDir(), "rehearsal.pdf");
        // Writes a small file beginning with a PDF header, so the picked Uri points to a real file
        // that can be uploaded.
        Files.write(pdf.toPath(), "%PDF-1.4 rehearsal".getBytes());
        Host.click(add, "btn_add_pdf");
        Intent pick = Host.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the pick as if the content chooser had returned this file; the screen then
        // shows the file's name.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals("rehearsal.pdf", add.tvImgName.getText().toString());
        Host.click(add, "btn_save_cc");
        // Saving finishes the activity once the circular is stored, which is what this wait
        // detects.
        Host.waitFor(add::isFinishing);

        // A fresh admin session reloads the list from the stub, which proves the circular was
        // stored and not only shown.
        c = show((Circulars) open(home(), R.id.nav_circulars), "tv_stdn", "Rehearsal");
        assertTrue(listed(c, "Annual Day Rehearsal"));
        assertTrue(Host.texts(c).contains("2026-12-09"));
        row(row(c.rvMonthlyCirculars, 0).findViewById(R.id.rv_cc), 0).performClick();
        assertTrue(shadowOf(findWebView()).getLastLoadedUrl().endsWith("/rehearsal.pdf"));
        show(c, "tv_Staff", "");
        // The circular went to students only, so the Staff chip must not list it.
        assertFalse(listed(c, "Annual Day Rehearsal"));
    }

    @Test
    public void aNewCircularKeepsTheStaffBranchesAndSectionsTickedForEachAudience() throws Exception {
        Circulars c = (Circulars) open(home(), R.id.nav_circulars);
        Host.click(c, "btn_add_cc");
        AddNewCircular add = (AddNewCircular) Host.follow();
        Host.waitFor(() -> add.listBranches.size() > 0);
        Host.type(add, "et_name", "Exam Timetable");
        // Calls the date callback directly with the same zero-based month, which skips the picker
        // dialog.
        add.onDateSet(null, 2026, 8, 1);
        // Ticks the first branch in the staff tree before Student is ticked and a section is
        // chosen.
        press(row(add.branchedView, 0).findViewById(R.id.cb_child));
        press(add.cbStudent);
        press(row(firstSections(add), 1).findViewById(R.id.cb_child));
        Host.click(add, "btn_staff_option");
        Host.click(add, "btn_save_cc");
        Host.waitFor(add::isFinishing);

        // The stored record must keep branch 1 for staff and the section picked for students: row
        // 1 of the first class maps to course 1, class 8, section 82.
        JsonObject stored = StubServer.start().find("circulars", "transactionName", "Exam Timetable");
        assertEquals("[{\"branchId\":\"1\"}] [{\"branchId\":\"1\",\"courseId\":\"1\",\"classId\":\"8\",\"sectionId\":\"82\"}]",
                stored.get("staffDetails") + " " + stored.get("studentDetails"));
        // Removes the new record so the circular lists in other tests stay as the stub first held
        // them.
        StubServer.start().table("circulars").remove(stored);
    }

    @Test
    public void editACircular() throws Exception {
        Circulars c = show((Circulars) open(home(), R.id.nav_circulars), "tv_parent_cc", "Science Fair");
        // Each circular row has its own edit, and further down delete, icon; clicking edit opens
        // the same editor used for new circulars.
        row(row(c.rvMonthlyCirculars, 0).findViewById(R.id.rv_cc), 0).findViewById(R.id.iv_edit).performClick();
        AddNewCircular edit = (AddNewCircular) Host.follow();
        Host.waitFor(() -> edit.listBranches.size() > 0);
        assertEquals("Science Fair", edit.etName.getText().toString());
        // The editor shows the stored date in yyyy-MM-dd form and the stored file name without its
        // folder.
        assertEquals("2026-10-20", edit.tvDate.getText().toString());
        assertEquals("science-fair.pdf", edit.tvImgName.getText().toString());
        assertTrue(edit.cbParent.isChecked() && !edit.cbStudent.isChecked());

        Host.type(edit, "et_name", "Science Fair Finals");
        Host.click(edit, "btn_save_cc");
        Host.waitFor(edit::isFinishing);
        c = show((Circulars) open(home(), R.id.nav_circulars), "tv_parent_cc", "");
        assertTrue(listed(c, "Science Fair Finals"));
        assertFalse(listed(c, "Science Fair"));
        // Only the name was edited, so record 22 must still hold section 82; saving sends the
        // untouched student details back unchanged.
        JsonObject stored = StubServer.start().find("circulars", "academicTransactionId", "22");
        assertTrue(stored.toString(), stored.get("studentDetails").toString().contains("\"sectionId\":\"82\""));
    }

    @Test
    public void editingACircularKeepsTheStaffOfEachBranch() throws Exception {
        StubServer s = StubServer.start();
        JsonObject branch = new JsonObject();
        branch.addProperty("branchName", "City Campus");
        branch.addProperty("instId", "1");
        // A second branch makes the editor load two branches, and the drill below names staff of
        // both, branch 2 first.
        s.insert("branches", "branchId", branch);
        JsonObject drill = JsonParser.parseString("{\"transactionName\": \"Fire Drill\", \"transactionDate\": \"2026-08-14\", \"transactionType\": \"1\","
                + " \"filePath\": \"NA\", \"createdBy\": \"301\", \"userTypes\": [\"1\"], \"studentDetails\": [],"
                + " \"staffDetails\": [{\"branchId\": \"2\"}, {\"branchId\": \"1\"}]}").getAsJsonObject();
        s.insert("circulars", "academicTransactionId", drill);
        try {
            Circulars c = show((Circulars) open(home(), R.id.nav_circulars), "tv_Staff", "Fire Drill");
            row(row(c.rvMonthlyCirculars, 0).findViewById(R.id.rv_cc), 0).findViewById(R.id.iv_edit).performClick();
            AddNewCircular edit = (AddNewCircular) Host.follow();
            // Waits for both branches, since saving before they load could send an incomplete
            // staff list.
            Host.waitFor(() -> edit.listBranches.size() > 1);
            Host.type(edit, "et_name", "Fire Drill Rehearsal");
            Host.click(edit, "btn_save_cc");
            Host.waitFor(edit::isFinishing);
            // Reads the inserted object itself, as the stub is expected to update it in place;
            // both branches must survive, in their first order.
            assertEquals("Fire Drill Rehearsal [{\"branchId\":\"2\"},{\"branchId\":\"1\"}]",
                    drill.get("transactionName").getAsString() + " " + drill.get("staffDetails"));
        } finally {
            // Removes the added branch and circular even when an assertion fails.
            s.table("branches").remove(branch);
            s.table("circulars").remove(drill);
        }
    }

    @Test
    public void deleteACircular() {
        Circulars c = show((Circulars) open(home(), R.id.nav_circulars), "tv_parent_cc", "PTM");
        row(row(c.rvMonthlyCirculars, 0).findViewById(R.id.rv_cc), 0).findViewById(R.id.iv_del).performClick();
        // Delete first asks for confirmation; btn_del confirms it.
        assertTrue(Host.texts(c).contains("Delete Circular?"));
        Host.click(c, "btn_del");
        Host.settle();
        assertFalse(listed(c, "PTM for Class 8B"));
        // The other parent circular stays, so only the chosen one was deleted.
        assertTrue(listed(c, "Annual Sports Day"));
    }

    @Test
    public void filterCircularsByAudienceAndMonth() {
        Circulars c = (Circulars) open(home(), R.id.nav_circulars);
        Host.click(c, "btn_filter");
        FilterCirculars filter = (FilterCirculars) Host.follow();
        ((Spinner) filter.findViewById(R.id.sp_audience)).setSelection(2);
        // Calls the filter's date callback directly with month 11, and later 12; the assertions
        // fix which circulars each audience and month choice shows.
        filter.onDateSet(null, 2026, 11, 1);
        Host.click(filter, "btn_apply");
        Host.settle();
        String parentsInNovember = Host.texts(filter);
        assertTrue(parentsInNovember.contains("Annual Sports Day"));
        assertFalse(parentsInNovember.contains("Class 9 Field Trip"));

        ((Spinner) filter.findViewById(R.id.sp_audience)).setSelection(0);
        filter.onDateSet(null, 2026, 12, 1);
        Host.click(filter, "btn_apply");
        Host.settle();
        String staffInDecember = Host.texts(filter);
        assertTrue(staffInDecember.contains("Staff Meeting"));
        assertFalse(staffInDecember.contains("Class 9 Field Trip"));
    }

    @Test
    public void manageMembersSearchGridAndProfile() {
        ManageMembers members = (ManageMembers) open(home(), R.id.nav_members);
        // adapterClass is set once the members list has loaded, so the checks below run on real
        // rows.
        Host.waitFor(() -> members.adapterClass != null);
        Host.settle();
        String texts = Host.texts(members);
        assertTrue(texts.contains("Ravi Kumar") && texts.contains("Lakshmi Iyer") && texts.contains("Science, English"));
        // Profile pictures load separately, so the test waits until the stub has logged the
        // request for member 202's picture.
        Host.waitFor(() -> StubServer.requests.toString().contains("userProfileDownload?filePath=members/202.png"));

        members.searchView.setQuery("Neha", false);
        Host.settle();
        Host.click(members, "btn_grid");
        assertTrue(members.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // The search for "Neha" still holds after switching to the grid, leaving one member.
        assertEquals(1, members.recyclerView.getAdapter().getItemCount());
        row(members.recyclerView, 0).performClick();
        Activity profile = Host.follow();
        assertTrue(profile instanceof StaffProfile);
        Host.settle();
        assertTrue(Host.texts(profile).contains("neha@quaretia.example"));
    }

    @Test
    public void manageMembersSearchAndGridWhenTheListDidNotLoad() throws Exception {
        AdminHome home = home();
        StubServer s = StubServer.start();
        // Members fail to load with status 500; search and both layout switches must still work on
        // the empty screen without an exception.
        s.route("getAllUsersDetails", r -> StubServer.status("500", "Service Unavailable"));
        try {
            ManageMembers members = (ManageMembers) open(home, R.id.nav_members);
            Host.settle();
            members.searchView.setQuery("Neha", false);
            Host.click(members, "btn_grid");
            assertTrue(members.recyclerView.getLayoutManager() instanceof GridLayoutManager);
            Host.click(members, "btn_linear");
            assertFalse(members.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        } finally {
            // Restores the usual members route even when an assertion fails.
            new MemberRoutes().register(s);
        }
    }

    /** The admin's staff attendance, its staff list shown. */
    static StaffAttendanceAnalysis staffAttendance() {
        StaffAttendanceAnalysis staff = (StaffAttendanceAnalysis) open(home(), R.id.nav_staff_attendance);
        Host.waitFor(() -> staff.adapterClass != null);
        // Moves the main looper clock two seconds forward so work posted with a delay, such as
        // image loads, runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return staff;
    }

    /** Opens the first branch, course and class of a new circular's section tree: the class's sections. */
    static RecyclerView firstSections(AddNewCircular add) {
        RecyclerView tree = add.branchedView;
        // Three levels, branch then course then class: each click expands row 0 and the next level
        // is the rv_courses list inside that row, so the third one gives the sections.
        for (int level = 0; level < 3; level++) {
            row(tree, 0).performClick();
            Host.settle();
            tree = row(tree, 0).findViewById(R.id.rv_courses);
        }
        return tree;
    }

    static String text(View row, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void staffLeaveRequestsOfTheDayApproved() throws Exception {
        // Uses today's date in the same yyyy-MM-dd form so the request falls on today and shows
        // among the day's leave requests.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject leave = new JsonObject();
        for (String[] f : new String[][]{{"staffId", "201"}, {"branchId", "1"}, {"leaveFrom", today}, {"leaveTo", today},
                {"reason", "Jury duty"}, {"description", "NA"}, {"leaveRequestStatus", "LR"}}) leave.addProperty(f[0], f[1]);
        // The stub gives the record its leaveRequestId; staff 201 is expected to show as Ravi
        // Kumar.
        StubServer.start().insert("leaveRequests", "leaveRequestId", leave);
        StaffAttendanceAnalysis staff = staffAttendance();
        Host.click(staff, "btn_attendLeaves");
        AdminStaffDayLeaveRequests leaves = (AdminStaffDayLeaveRequests) Host.follow();
        Host.settle();
        // The inserted request is expected as the last row, and the leave button's label ends with
        // the number of rows.
        int last = leaves.rvRequests.getAdapter().getItemCount() - 1;
        assertTrue(staff.btnAttendLeaves.getText().toString().endsWith(" " + (last + 1)));
        View row = row(leaves.rvRequests, last);
        assertEquals("Ravi Kumar Requested Jury duty", text(row, R.id.tv_name) + " " + text(row, R.id.tv_status) + " " + text(row, R.id.tv_reason));
        row.findViewById(R.id.btn_approve).performClick();
        Host.settle();
        // Fetches the row again after approving, since the list is rebound and the old view may no
        // longer show that request.
        row = row(leaves.rvRequests, last);
        assertEquals("Approved", text(row, R.id.tv_status));
        assertEquals(View.GONE, row.findViewById(R.id.ll_actions).getVisibility());
    }

    @Test
    public void aStaffMembersAttendanceOverallAndByMonth() {
        StaffAttendanceAnalysis staff = staffAttendance();
        // The third member has no picture, so the image is hidden and the name's first letter is
        // shown instead.
        assertEquals(View.GONE, row(staff.recyclerView, 2).findViewById(R.id.dp).getVisibility());
        assertEquals("L", text(row(staff.recyclerView, 2), R.id.tv_name_image));
        staff.searchView.setQuery("Neha", false);
        Host.settle();
        assertEquals(1, staff.recyclerView.getAdapter().getItemCount());
        row(staff.recyclerView, 0).performClick();
        StaffAttendanceInDetails details = (StaffAttendanceInDetails) Host.follow();
        Host.settle();
        View v = details.getWindow().getDecorView();
        // Joins the four totals with spaces so one assertion shows every mismatch at once.
        assertEquals("11/52 10 1 1", text(v, R.id.tv_total_working_days) + " " + text(v, R.id.tv_total_present_days) + " "
                + text(v, R.id.tv_total_absent_days) + " " + text(v, R.id.tv_total_late_days));
        assertEquals("Nov 2026   Present 6/25   Absent 0   Late 1", details.lvMonths.getItemAtPosition(1));
        // Clicking the November row fills the day list with that month's marked days, here one
        // late day.
        details.lvMonths.performItemClick(null, 1, 1);
        Host.settle();
        assertEquals(1, details.lvDays.getCount());
        assertEquals("2026-11-06, Friday   Late", details.lvDays.getItemAtPosition(0));
        // No request may carry the parameter name in place of its value.
        assertFalse(StubServer.requests.toString().contains("schemaName=schemaName"));
    }

    @Test
    public void staffAttendanceRegisterOfAMonth() {
        Host.click(staffAttendance(), "btn_attendRegister");
        StaffAttendanceRegister register = (StaffAttendanceRegister) Host.follow();
        Host.settle();
        Host.click(register, "tv_date_selector");
        // Picks November 2026 through the month picker shared with the student screens.
        StudentLifeTest.pickMonth(11, 2026);
        assertEquals("November 2026", register.tvDateSelector.getText().toString());
        StringBuilder marks = new StringBuilder();
        for (int r = 0; r < register.tlRegister.getChildCount(); r++) {
            TableRow row = (TableRow) register.tlRegister.getChildAt(r);
            // Records each row's first cell, its number of cells and its first seven day cells, so
            // one string holds the whole register start.
            marks.append(((TextView) row.getChildAt(0)).getText()).append(row.getChildCount()).append(':');
            for (int d = 1; d <= 7; d++) marks.append(((TextView) row.getChildAt(d)).getText()).append(',');
        }
        // Every row holds 31 cells: the name column plus 30 days for November; the header row
        // numbers the days, and the staff rows show their marks.
        assertEquals("Staff31:1,2,3,4,5,6,7,Ravi Kumar31:,,ALR,ALR,,L,,Neha Verma31:,,,,,L,,Lakshmi Iyer31:,,,,,,,", marks.toString());
    }

    @Test
    public void aBranchWithNoLeaveTodayShowsNone() {
        // Opens the screen directly for branch 2, without signing in, with the extras that the
        // admin home would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffAttendanceAnalysis.class)
                .putExtra("branchId", "2").putExtra("roleId", "1").putExtra("userId", "301");
        StaffAttendanceAnalysis staff = Host.open(intent);
        Host.settle();
        assertTrue(staff.btnAttendLeaves.getText().toString().endsWith(" 0"));
        Host.click(staff, "btn_attendLeaves");
        AdminStaffDayLeaveRequests leaves = (AdminStaffDayLeaveRequests) Host.follow();
        Host.settle();
        // With no requests for today the list screen shows its empty message.
        assertEquals(View.VISIBLE, leaves.tvNoLeaves.getVisibility());
    }
}
