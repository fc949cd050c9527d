/*
 * Drives the teacher's class-work screens under Robolectric against the stub server. It covers the
 * class view and its launch extras, homework by month and its SMS, posting, editing and marking
 * homework, opening and downloading files, live classes and taking attendance. classView logs in
 * as teacher1 and opens a section, and the other helpers build on it. homework seeds rows straight
 * into the stub tables, and details keeps an ActivityController so a test can pause and resume
 * TeacherHWDetails to make it show the server's new state. Assertions read the stub tables back
 * through StubServer.where, find and last, and tests that break a route or add a holiday undo it
 * in a finally block.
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
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import quaretia.stub.ClassWorkRoutes;
import quaretia.stub.Host;
import quaretia.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherClassWorkTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** Logs in as teacher1 and opens a section from the dashboard's course card. */
    static Activity classView(String className, String section) {
        // Logging in this way makes 201 the userId the class view passes on, and the createdBy of
        // homework posted later.
        TeacherHome home = TeacherHomeTest.home("teacher1", "teach201");
        TeacherHomeTest.row(home.findViewById(R.id.rv_course_grid_view_teacher), "CBSE").performClick();
        LinearLayout classes = Host.follow().findViewById(R.id.ll_class);
        // ll_class holds pairs of children: a header whose tv_class names the class, then the list
        // of its sections. The loop therefore steps by two and looks for the section in the child
        // after the matching header. If no header matches, nothing is clicked.
        for (int i = 0; i < classes.getChildCount(); i += 2) {
            if (((TextView) classes.getChildAt(i).findViewById(R.id.tv_class)).getText().equals(className)) {
                TeacherHomeTest.row(classes.getChildAt(i + 1).findViewById(R.id.recycler), section).performClick();
            }
        }
        return Host.follow();
    }

    /** Clicks the row of a list (at any depth under root) that shows the text. */
    static void clickRow(View root, String text) {
        // Climbs from the view showing the text to the row item whose parent is the RecyclerView,
        // and clicks that. A text outside any RecyclerView makes the climb end in an exception
        // rather than click something else.
        View v = TeacherHomeTest.find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        Host.settle();
    }

    /**
     * Every tab whose label equals name is selected, and pending work then settles so the tab's
     * content is drawn before the caller reads it.
     */
    static void tab(Activity activity, String id, String name) {
        TabLayout tabs = (TabLayout) Host.view(activity, id);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().equals(name)) tabs.getTabAt(i).select();
        }
        Host.settle();
    }

    static String text(Activity activity, String id) {
        return ((TextView) Host.view(activity, id)).getText().toString();
    }

    /** A "Home Work" of section 81 given today to students 101 and 102, with the files given. */
    static String homework(String detail, String files) throws Exception {
        StubServer s = StubServer.start();
        // detail and files are spliced into a single-quoted JSON text parsed leniently, so they
        // must not contain a single quote. files is a comma-separated list of file objects, or
        // empty for none. hwDate is today, so the homework falls in the current month, where
        // details finds it.
        JsonObject hw = s.insert("homeworks", "homeworkId", JsonParser.parseString(String.format("{sectionId: '81', branchId: '1',"
                + "subjectId: '1', homeworkTypeId: '1', homeworkDetail: '%s', hwDate: '%s', submissionDate: '2030-01-01', filesDetails: [%s]}",
                detail, LocalDate.now(), files)).getAsJsonObject());
        // Each of the two students gets a pending row, so a fresh homework counts 0 submitted and
        // 2 not submitted.
        for (String id : new String[]{"101", "102"}) {
            s.table("studentHomeworks").add(JsonParser.parseString("{homeworkId: '" + hw.get("homeworkId").getAsString() + "', studentId: '"
                    + id + "', isCompleted: '0', submittedDate: '', studentHwPath: 'NA', studentHwType: ''}"));
        }
        // The id comes from the insert, which assigned it under homeworkId.
        return hw.get("homeworkId").getAsString();
    }

    /** Opens the details of a homework of the current month of section 81. */
    static ActivityController<TeacherHWDetails> details(String detail) {
        Activity hws = TeacherHomeTest.open(classView("Class 8", "A"), "cv_homeworks");
        tab(hws, "tablay_TeachHW", "Home Work");
        clickRow(hws.findViewById(R.id.vp_TeachHW), detail);
        // Built through a controller from the intent the row click started, rather than followed,
        // so the test can later pause and resume the same details screen.
        ActivityController<TeacherHWDetails> c = Robolectric.buildActivity(TeacherHWDetails.class, Host.nextStarted()).setup();
        Host.settle();
        return c;
    }

    /**
     * Returns null when the student has no row for the homework. The tests use that to check that
     * a student was dropped from it.
     */
    static JsonObject studentHomework(String homeworkId, String studentId) throws Exception {
        for (JsonObject sh : StubServer.start().where("studentHomeworks", "homeworkId", homeworkId)) {
            if (sh.get("studentId").getAsString().equals(studentId)) return sh;
        }
        return null;
    }

    /**
     * Each entry's view must start the named screen with section 81, class 8, branch 1, user 201
     * and a one-subject list. The timetable opens last and shows its first tab.
     */
    @Test
    public void classViewOpensTheSectionsScreensWithItsExtras() {
        Activity view = classView("Class 8", "A");
        assertTrue(view instanceof TeacherClassView);
        assertEquals("Class 8", text(view, "tv_className"));
        assertEquals("A", text(view, "tv_secName"));
        String[][] entries = {{"cv_homeworks", "TeacherHomeWorks"}, {"tv_addhw", "TeacherNewHomework"},
                {"tv_attendance", "TeacherStdnTakeAttendance"}, {"tv_liveclasses", "AdminLiveClasses"}};
        for (String[] e : entries) {
            Host.click(view, e[0]);
            Intent started = Host.nextStarted();
            assertEquals("quaretia.io.quaretia." + e[1], started.getComponent().getClassName());
            assertEquals("81", started.getStringExtra("sectionId"));
            assertEquals("8", started.getStringExtra("classId"));
            assertEquals("1", started.getStringExtra("branchId"));
            assertEquals("201", started.getStringExtra("userId"));
            assertEquals(1, ((java.util.List<?>) started.getSerializableExtra("subjects")).size());
        }
        Activity tt = TeacherHomeTest.open(view, "cv_clsTimeetable");
        assertTrue(tt instanceof StudentTimeTable);
        ((TabLayout) Host.view(tt, "timetableTablayout")).getTabAt(0).select();
        Host.settle();
        String texts = Host.texts(tt);
        assertTrue(texts, texts.contains("English") && texts.contains("Lunch Break"));
    }

    /**
     * November 2026 has two homework types, hence two tabs. The selected tab's text colour differs
     * from colorPrimary, and the SMS button is hidden outside the current month.
     */
    @Test
    public void homeworksByMonthAndTheSmsOfTheCurrentMonth() throws Exception {
        Activity hws = TeacherHomeTest.open(classView("Class 8", "A"), "cv_homeworks");
        Host.click(hws, "tv_monyear");
        TeacherHomeTest.pickMonth(11, 2026);
        TabLayout tabs = (TabLayout) Host.view(hws, "tablay_TeachHW");
        assertEquals(2, tabs.getTabCount());
        assertEquals("Assignment", tabs.getTabAt(1).getText());
        TextView selected = (TextView) TeacherHomeTest.find(tabs.getTabAt(tabs.getSelectedTabPosition()).view, "");
        assertNotEquals(hws.getColor(R.color.colorPrimary), selected.getCurrentTextColor());
        String texts = Host.texts(hws);
        assertTrue(texts, texts.contains("Exercise 4.2, questions 1 to 10") && texts.contains("Draw the water cycle")
                && texts.contains("Submit by 2026-11-05"));
        assertFalse(Host.view(hws, "tv_sendSMS").isShown());

        Host.click(hws, "tv_monyear");
        // Five years back there is no homework, only the message.
        TeacherHomeTest.pickMonth(1, Calendar.getInstance().get(Calendar.YEAR) - 5);
        assertEquals("No homework for this month", text(hws, "tv_msg"));

        Host.click(hws, "tv_monyear");
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-to-12 month that pickMonth takes,
        // as with November's 11 above. Sending from the current month must add exactly one row
        // naming both students of section 81.
        TeacherHomeTest.pickMonth(Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.YEAR));
        int sent = StubServer.start().table("homeworkSms").size();
        Host.click(hws, "tv_sendSMS");
        Host.settle();
        assertEquals("Notifications Sent Sucessfully", ShadowToast.getTextOfLatestToast());
        JsonObject sms = Host.last(StubServer.start().where("homeworkSms", "sectionId", "81"));
        assertEquals(sent + 1, StubServer.start().table("homeworkSms").size());
        assertEquals("[\"101\",\"102\"]", sms.get("studentIds").toString());
    }

    @Test
    public void aMonthWhoseHomeworkCannotBeLoadedSaysSo() throws Exception {
        Activity hws = TeacherHomeTest.open(classView("Class 8", "A"), "cv_homeworks");
        Host.click(hws, "tv_monyear");
        TeacherHomeTest.pickMonth(11, 2026);
        assertTrue(Host.texts(hws).contains("Exercise 4.2, questions 1 to 10"));
        // After a good month loads, the homework route starts answering with an HTML error page
        // instead of JSON. The month is picked while that route is in place, then the regular
        // routes come back.
        StubServer s = StubServer.start();
        s.route("getSectionHomeworkDetails", r -> "<html>502 Bad Gateway</html>");
        try {
            Host.click(hws, "tv_monyear");
            TeacherHomeTest.pickMonth(10, 2026);
        } finally {
            new ClassWorkRoutes().register(s);
        }
        // The list is hidden and the message shown, rather than the earlier month's homework
        // staying on screen.
        assertEquals("The homework could not be loaded", text(hws, "tv_msg"));
        assertFalse(Host.view(hws, "vp_TeachHW").isShown());
    }

    /**
     * An empty form is refused. Filled in with type 3, the date dialog's initial date, a detail
     * and one picked PDF, the form moves to the student list, which refuses to post with nobody
     * chosen.
     */
    @Test
    public void aPostedHomeworkShowsInTheListAndTheStudentsDiary() throws Exception {
        Activity hws = TeacherHomeTest.open(classView("Class 8", "A"), "cv_homeworks");
        TeacherNewHomework add = (TeacherNewHomework) TeacherHomeTest.open(hws, "img_add");
        Host.click(add, "btn_next");
        assertEquals("Please enter all the details", ShadowToast.getTextOfLatestToast());

        ((RadioGroup) Host.view(add, "rg_hwtype")).check(3);
        // Confirming the date dialog without changing it keeps its initial date, which the saved
        // submissionDate below shows to be today.
        Host.click(add, "tv_date");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.type(add, "et_hwdetail", "Learn the 7 times table");
        File pdf = new File(add.getFilesDir(), "tables.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 tables".getBytes());
        Host.click(add, "tv_addfiles");
        Intent pick = Host.nextStarted();
        // The file picker's answer is delivered directly as RESULT_OK with the file's Uri.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        Host.click(add, "btn_next");
        Host.settle();

        RecyclerView students = (RecyclerView) Host.view(add, "rv_studList");
        assertEquals(2, students.getAdapter().getItemCount());
        Host.click(add, "btn_addHW");
        assertEquals("Please select alteast One Student", ShadowToast.getTextOfLatestToast());
        ((SearchView) Host.view(add, "search_studlist")).setQuery("Asha", false);
        // Filtering by "Asha" narrows the two students to one, and only Asha Rao is then picked.
        Host.waitFor(() -> students.getAdapter().getItemCount() == 1);
        TeacherHomeTest.row(students, "Asha Rao").performClick();
        Host.click(add, "btn_addHW");
        Host.waitFor(add::isFinishing);
        assertEquals("HomeWork Posted Sucessfully", ShadowToast.getTextOfLatestToast());

        // Checks the saved homework: the checked radio id 3 becomes homeworkTypeId 3, the default
        // date becomes today's submissionDate, and createdBy is 201. The uploaded file must
        // download back byte for byte, and student 102, who was not picked, has no row.
        JsonObject hw = Host.last(StubServer.start().where("homeworks", "homeworkDetail", "Learn the 7 times table"));
        assertEquals("3", hw.get("homeworkTypeId").getAsString());
        assertEquals(LocalDate.now().toString(), hw.get("submissionDate").getAsString());
        assertEquals("201", hw.get("createdBy").getAsString());
        String path = hw.getAsJsonArray("filesDetails").get(0).getAsJsonObject().get("filePath").getAsString();
        assertEquals("%PDF-1.4 tables", new String(read("http://school-portal.example/HomeWorkFileDownLoad?filePath=" + path)));
        assertEquals(null, studentHomework(hw.get("homeworkId").getAsString(), "102"));

        // Reopening the list with its own intent shows the new homework under Assignment, and
        // stu101's diary shows it too.
        hws = Host.open(hws.getIntent());
        Host.settle();
        tab(hws, "tablay_TeachHW", "Assignment");
        assertTrue(Host.texts(hws).contains("Learn the 7 times table"));

        LoginActivityTest.login(null, "stu101", "pass101");
        Activity diary = TeacherHomeTest.open(Host.follow(), "tv_diary");
        tab(diary, "diaryTablayout", "Assignment");
        assertTrue(Host.texts(diary).contains("Learn the 7 times table"));
    }

    /**
     * Reads the whole response body. try-with-resources closes the stream even when reading fails.
     */
    static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The new homework form of section 81 filled in with the files given, at its students. */
    static TeacherNewHomework newHomework(String detail, File... files) {
        // Starts from the class view's add entry rather than the homework list and fills the same
        // fields as the test above. Each file is picked through its own tv_addfiles click and
        // result, in the order given.
        TeacherNewHomework add = (TeacherNewHomework) TeacherHomeTest.open(classView("Class 8", "A"), "tv_addhw");
        ((RadioGroup) Host.view(add, "rg_hwtype")).check(3);
        Host.click(add, "tv_date");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.type(add, "et_hwdetail", detail);
        for (File file : files) {
            Host.click(add, "tv_addfiles");
            shadowOf(add).receiveResult(Host.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        // Next moves the form on to its student list, where the caller picks students and posts.
        Host.click(add, "btn_next");
        Host.settle();
        return add;
    }

    /**
     * Writes the text into the app's files directory, which is where the picker results in these
     * tests point.
     */
    static File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /**
     * The ZIP and the PDF are both picked and the format toast appears, yet the homework is still
     * posted with a single file entry.
     */
    @Test
    public void aNewHomeworksFileOfAnotherFormatIsSkipped() throws Exception {
        TeacherNewHomework add = newHomework("Label the map", file("data.zip", "PK"), file("map.pdf", "%PDF-1.4 map"));
        TeacherHomeTest.row((RecyclerView) Host.view(add, "rv_studList"), "Asha Rao").performClick();
        Host.click(add, "btn_addHW");
        Host.waitFor(add::isFinishing);
        assertTrue(ShadowToast.showedToast("Please Upoload Specific File Formats like (pdf,zip,xls,doc,txt,jpg)"));
        assertEquals("HomeWork Posted Sucessfully", ShadowToast.getTextOfLatestToast());
        JsonObject hw = Host.last(StubServer.start().where("homeworks", "homeworkDetail", "Label the map"));
        assertEquals(1, hw.getAsJsonArray("filesDetails").size());
    }

    /**
     * key.pdf is deleted after it was picked but before posting, so reading it fails. The screen
     * reports that the files could not be attached and stays open.
     */
    @Test
    public void aNewHomeworksFileThatCannotBeReadIsReported() throws Exception {
        File gone = file("key.pdf", "%PDF-1.4 key");
        TeacherNewHomework add = newHomework("Colour the map", file("map.pdf", "%PDF-1.4 map"), gone);
        gone.delete();
        TeacherHomeTest.row((RecyclerView) Host.view(add, "rv_studList"), "Asha Rao").performClick();
        Host.click(add, "btn_addHW");
        Host.settle();
        assertEquals("The files could not be attached", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /**
     * Editing goes through the details menu and must update the same row, so the homeworks count
     * stays the same. The form opens with the stored detail, date, type radio 1 and subject. Only
     * Vikram Shah is picked, so student 101's row is removed, and pausing and resuming the details
     * screen shows the new text.
     */
    @Test
    public void editingAHomeworkSavesTheChange() throws Exception {
        String id = homework("Read chapter 5", "");
        int count = StubServer.start().table("homeworks").size();
        ActivityController<TeacherHWDetails> c = details("Read chapter 5");
        shadowOf(c.get()).clickMenuItem(R.id.edit);
        TeacherNewHomework edit = (TeacherNewHomework) Host.follow();
        Host.settle();
        assertEquals("Read chapter 5", text(edit, "et_hwdetail"));
        assertEquals("2030-01-01", text(edit, "tv_date"));
        assertEquals(1, ((RadioGroup) Host.view(edit, "rg_hwtype")).getCheckedRadioButtonId());
        assertEquals("Mathematics", ((Spinner) Host.view(edit, "sp_subject")).getSelectedItem());
        Host.type(edit, "et_hwdetail", "Read chapters 5 and 6");
        Host.click(edit, "btn_next");
        Host.settle();
        TeacherHomeTest.row((RecyclerView) Host.view(edit, "rv_studList"), "Vikram Shah").performClick();
        Host.click(edit, "btn_addHW");
        Host.waitFor(edit::isFinishing);

        assertEquals(count, StubServer.start().table("homeworks").size());
        assertEquals("Read chapters 5 and 6", StubServer.start().find("homeworks", "homeworkId", id).get("homeworkDetail").getAsString());
        assertEquals(null, studentHomework(id, "101"));
        c.pause().resume();
        Host.settle();
        assertEquals("Read chapters 5 and 6", text(c.get(), "tv_descp"));
    }

    @Test
    public void detailsOpenEachKindOfFile() throws Exception {
        // Four files of different kinds are seeded, and both students are pending, hence 0 and 2
        // below.
        homework("Bring the project files", "{fileName: 'map.png', filePath: 'homework/map.png'}, {fileName: 'talk.mp4', filePath: 'homework/talk.mp4'},"
                + "{fileName: 'notes.pdf', filePath: 'homework/notes.pdf'}, {fileName: 'data.zip', filePath: 'homework/data.zip'}");
        TeacherHWDetails d = details("Bring the project files").get();
        assertEquals("0", text(d, "tv_submitt"));
        assertEquals("2", text(d, "tv_not_submit"));
        RecyclerView files = d.findViewById(R.id.rv_files);
        assertEquals(4, files.getAdapter().getItemCount());
        // Images and videos start their own viewer with the stored file path as an extra. A PDF is
        // shown in a WebView dialog whose URL ends with the path, and a ZIP only gets a toast.
        String[][] opens = {{"map.png", ImageDisplay.class.getName()}, {"talk.mp4", VideoDisplay.class.getName()}};
        for (String[] o : opens) {
            TeacherHomeTest.row(files, o[0]).findViewById(R.id.iv_file).performClick();
            Intent started = Host.nextStarted();
            assertEquals(o[1], started.getComponent().getClassName());
            assertEquals("homework/" + o[0], started.getStringExtra("path"));
        }
        TeacherHomeTest.row(files, "notes.pdf").findViewById(R.id.iv_file).performClick();
        WebView web = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("filePath=homework/notes.pdf"));
        TeacherHomeTest.row(files, "data.zip").findViewById(R.id.iv_file).performClick();
        assertEquals("Cannot Open this FileType", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searching "vik" narrows the list to Vikram Shah, and clearing it brings both back. Asha Rao
     * is ticked and Vikram Shah deleted: 101 becomes completed with today's date, 102 loses its
     * row, and after resume the details count 1 submitted and 0 pending.
     */
    @Test
    public void markingSubmissionsSavesThemAndTheCountsGoBack() throws Exception {
        String id = homework("Solve the worksheet", "");
        ActivityController<TeacherHWDetails> c = details("Solve the worksheet");
        Host.click(c.get(), "ll_status");
        Activity stdn = Host.follow();
        Host.settle();
        RecyclerView rows = (RecyclerView) Host.view(stdn, "rv_students");
        ((SearchView) Host.view(stdn, "search")).setQuery("vik", false);
        Host.settle();
        assertEquals(1, rows.getAdapter().getItemCount());
        ((SearchView) Host.view(stdn, "search")).setQuery("", false);
        Host.settle();
        TeacherHomeTest.row(rows, "Asha Rao").findViewById(R.id.img_tick).performClick();
        TeacherHomeTest.row(rows, "Vikram Shah").findViewById(R.id.img_del).performClick();
        Host.click(stdn, "btn_submitHWDetails");
        Host.waitFor(stdn::isFinishing);
        assertEquals("HomeWork Posted Sucessfully", ShadowToast.getTextOfLatestToast());

        assertEquals("1", studentHomework(id, "101").get("isCompleted").getAsString());
        assertEquals(LocalDate.now().toString(), studentHomework(id, "101").get("submittedDate").getAsString());
        assertEquals(null, studentHomework(id, "102"));
        c.pause().resume();
        Host.settle();
        assertEquals("1", text(c.get(), "tv_submitt"));
        assertEquals("0", text(c.get(), "tv_not_submit"));
    }

    /**
     * The first send meets a 500 status and leaves the screen open. The second, after the routes
     * are restored, succeeds. Vikram Shah is left alone, so the counts of 1 and 1 show Asha Rao's
     * completion counted once, not twice.
     */
    @Test
    public void submissionsSentAgainAfterAFailureCountOnce() throws Exception {
        homework("Learn the poem", "");
        ActivityController<TeacherHWDetails> c = details("Learn the poem");
        Host.click(c.get(), "ll_status");
        Activity stdn = Host.follow();
        Host.settle();
        TeacherHomeTest.row((RecyclerView) Host.view(stdn, "rv_students"), "Asha Rao").findViewById(R.id.img_tick).performClick();
        StubServer s = StubServer.start();
        s.route("updateStudentHomeworkStatus", r -> StubServer.status("500", "Server busy"));
        try {
            Host.click(stdn, "btn_submitHWDetails");
            Host.settle();
        } finally {
            new ClassWorkRoutes().register(s);
        }
        assertFalse(stdn.isFinishing());
        Host.click(stdn, "btn_submitHWDetails");
        Host.waitFor(stdn::isFinishing);
        c.pause().resume();
        Host.settle();
        assertEquals("1", text(c.get(), "tv_submitt"));
        assertEquals("1", text(c.get(), "tv_not_submit"));
    }

    /**
     * Uses Class 9's November 2026 assignment Plot the graph, whose student Meera Shah has a
     * submitted file. The download goes through DownloadManager, so the last queued request's URI
     * is checked, and the bytes served at that URI must equal the stub's file on disk.
     */
    @Test
    public void aStudentsSubmittedFileIsDownloadedFromTheServer() throws Exception {
        Activity hws = TeacherHomeTest.open(classView("Class 9", "A"), "cv_homeworks");
        Host.click(hws, "tv_monyear");
        TeacherHomeTest.pickMonth(11, 2026);
        tab(hws, "tablay_TeachHW", "Assignment");
        clickRow(hws.findViewById(R.id.vp_TeachHW), "Plot the graph");
        Activity d = Host.follow();
        Host.settle();
        Host.click(d, "ll_status");
        Activity stdn = Host.follow();
        Host.settle();
        TeacherHomeTest.row((RecyclerView) Host.view(stdn, "rv_students"), "Meera Shah").findViewById(R.id.img_downloadhw).performClick();
        Host.settle();
        assertEquals("HomeWork Download Sucessfully", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) stdn.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri();
        assertEquals("https://homework-portal.example/HomeWorkFileDownLoad?filePath=homework/submissions/5-103.pdf", uri.toString());
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/data/files/homework/submissions/5-103.pdf"))), new String(read(uri.toString())));
    }

    @Test
    public void liveClassesOfTheSectionByMonthAndJoin() throws Exception {
        // The live class began a minute ago and ends in an hour, so it is running while the test
        // joins.
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        TeacherHomeTest.liveClass("Mensuration Live", "https://zoom.us/j/3003", LocalDateTime.now().minusMinutes(1).format(f),
                LocalDateTime.now().plusHours(1).format(f));
        // The add button is hidden here. Joining the running class starts an intent carrying the
        // meeting link as its data.
        Activity live = TeacherHomeTest.open(classView("Class 8", "A"), "tv_liveclasses");
        assertFalse(Host.view(live, "img_add").isShown());
        RecyclerView rows = (RecyclerView) Host.view(live, "rv_liveclasslist");
        TeacherHomeTest.row(rows, "Mensuration Live").findViewById(R.id.btn_joinmeet).performClick();
        assertEquals("https://zoom.us/j/3003", Host.nextStarted().getDataString());

        // November 2026 lists two classes, Light and Shadows before Linear Equations, and joining
        // the latter only shows the ended toast.
        Host.click(live, "tv_monyear");
        TeacherHomeTest.pickMonth(11, 2026);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(Host.texts(live).indexOf("Light and Shadows") < Host.texts(live).indexOf("Linear Equations"));
        TeacherHomeTest.row(rows, "Linear Equations").findViewById(R.id.btn_joinmeet).performClick();
        assertEquals("Meeting has ended", ShadowToast.getTextOfLatestToast());

        Host.click(live, "tv_monyear");
        // Five years back nothing is listed and tv_msg shows.
        TeacherHomeTest.pickMonth(1, Calendar.getInstance().get(Calendar.YEAR) - 5);
        assertTrue(Host.view(live, "tv_msg").isShown());
    }

    @Test
    public void attendanceTakenShowsInTheStudentsAttendance() throws Exception {
        // A leave request for student 102 covering today is seeded, so that Vikram Shah's row
        // offers the leave part of the panel.
        String today = LocalDate.now().toString();
        StubServer.start().insert("leaveRequests", "leaveRequestId", JsonParser.parseString("{studentId: '102', branchId: '1', leaveFrom: '"
                + today + "', leaveTo: '" + today + "', reason: 'Cousin wedding', description: 'NA', leaveRequestStatus: 'LR'}").getAsJsonObject());
        TeacherStdnTakeAttendance att = (TeacherStdnTakeAttendance) TeacherHomeTest.open(classView("Class 8", "A"), "tv_attendance");
        RecyclerView rows = att.rvStdnList;
        att.searchStdn.setQuery("vik", false);
        assertEquals(1, rows.getAdapter().getItemCount());
        att.searchStdn.setQuery("", false);
        Host.settle();

        ((CheckBox) TeacherHomeTest.row(rows, "Asha Rao").findViewById(R.id.cb_check)).performClick();
        // Checking Asha Rao's box marks her absent, so the count goes to 1.
        assertEquals("Absent: 1", text(att, "absent"));
        // Tapping her row opens the details panel without the leave part. The first reason and a
        // comment are set there, and view_bar closes the panel again.
        TeacherHomeTest.row(rows, "Asha Rao").performClick();
        assertTrue(att.llPanel.isShown());
        assertFalse(att.llLr.isShown());
        att.spReason.setSelection(0);
        Host.type(att, "et_comment", "Fever since Monday");
        Host.click(att, "view_bar");
        assertFalse(att.llPanel.isShown());

        // Vikram Shah's row shows the seeded leave's reason, and marking leave makes him absent
        // too, so the count reaches 2.
        TeacherHomeTest.row(rows, "Vikram Shah").performClick();
        assertTrue(att.llLr.isShown());
        assertEquals("Cousin wedding", text(att, "tv_lr_reason"));
        Host.click(att, "tv_markleave");
        assertEquals("Absent: 2", text(att, "absent"));
        Host.click(att, "btn_marksel");
        Host.waitFor(att::isFinishing);
        assertEquals("Attendance Saved Sucessfully", ShadowToast.getTextOfLatestToast());

        // The last row saved for today is Vikram's: absent, with the reason built from the leave
        // and an empty comment. The whole JSON text is compared, so field order matters too.
        JsonObject vikram = Host.last(StubServer.start().where("studentAttendance", "date", today));
        assertEquals("{\"studentId\":\"102\",\"date\":\"" + today + "\",\"sectionId\":\"81\",\"attendanceType\":\"A\","
                + "\"reason\":\"On leave: Cousin wedding\",\"comment\":\"\"}", vikram.toString());
        // Reopening attendance shows the saved state, including Asha's sick mark, and stu101 sees
        // one monthly absence with one detail row.
        att = (TeacherStdnTakeAttendance) TeacherHomeTest.open(classView("Class 8", "A"), "tv_attendance");
        String texts = Host.texts(att);
        assertTrue(texts, texts.contains("A (Sick)") && texts.contains("Absent: 2"));

        LoginActivityTest.login(null, "stu101", "pass101");
        Activity student = TeacherHomeTest.open(Host.follow(), "tv_attendance");
        assertEquals("1", text(student, "tv_monthly_absent"));
        assertEquals(1, ((RecyclerView) Host.view(student, "rv_details")).getAdapter().getItemCount());
    }

    /**
     * The save route answers with a 500 status, and the screen reports it and stays open.
     */
    @Test
    public void attendanceThatIsNotSavedSaysSo() throws Exception {
        TeacherStdnTakeAttendance att = (TeacherStdnTakeAttendance) TeacherHomeTest.open(classView("Class 8", "A"), "tv_attendance");
        StubServer s = StubServer.start();
        s.route("insertStudentAttendance", r -> StubServer.status("500", "Server busy"));
        try {
            Host.click(att, "btn_marksel");
            Host.settle();
        } finally {
            new ClassWorkRoutes().register(s);
        }
        assertEquals("Attendance could not be saved, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(att.isFinishing());
    }

    /**
     * A holiday event dated today hides the marking button and names the holiday. The event is
     * removed in finally, so the calendar table is as it was before.
     */
    @Test
    public void noAttendanceOnAHoliday() throws Exception {
        JsonObject holiday = StubServer.start().insert("calendarEvents", "eventId", JsonParser.parseString("{branchId: '1', eventName: 'Founders Day',"
                + "eventDate: '" + LocalDate.now() + "', description: 'School closed', holiday: true}").getAsJsonObject());
        try {
            TeacherStdnTakeAttendance att = (TeacherStdnTakeAttendance) TeacherHomeTest.open(classView("Class 8", "A"), "tv_attendance");
            assertEquals("Holiday: Founders Day", text(att, "tv_holiday"));
            assertFalse(att.btnMarksel.isShown());
        } finally {
            StubServer.start().table("calendarEvents").remove(holiday);
        }
    }
}
