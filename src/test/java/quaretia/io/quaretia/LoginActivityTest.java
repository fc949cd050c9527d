/*
 * Checks the login screen for each account type against a stub server. The login helper fills in
 * and submits the form, and each test follows the screen that opens and reads the saved
 * preferences. Teacher and admin share the tv_seg3 segment and are told apart by the account
 * alone. Failures are checked too: a wrong password shows a dialog and starts nothing, and with no
 * network a dialog appears and no login request is sent.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import quaretia.io.quaretia.Model.StudentObj;
import quaretia.stub.Host;
import quaretia.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    static LoginActivity login(String segment, String userId, String password) {
        // setup takes the activity through create, start and resume, so its views exist before the
        // segment click and typing. With segment null, the default segment stays selected.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (segment != null) Host.click(login, segment);
        Host.type(login, "userid", userId);
        Host.type(login, "password", password);
        Host.click(login, "btn_login");
        return login;
    }

    static SharedPreferences prefs(Activity activity) {
        // All login state checked here is read from this one private preferences file.
        return activity.getSharedPreferences("eka5398", Context.MODE_PRIVATE);
    }

    @Test
    public void studentLogsIn() {
        login(null, "stu101", "pass101");
        Activity home = Host.follow();
        assertTrue(home instanceof StudentHome);
        assertTrue(prefs(home).getBoolean("studentloggedin", false));
        assertEquals("101", new Gson().fromJson(prefs(home).getString("studentObj", ""), StudentObj.class).getStudentId());
        assertTrue(Host.texts(home).contains("Asha Rao"));
        // No stored preference value may equal the password.
        assertFalse(prefs(home).getAll().containsValue("pass101"));
    }

    @Test
    public void parentOfOneChildGoesToTheChildsHome() {
        login("tv_seg2", "parent1", "parent401");
        Activity home = Host.follow();
        assertTrue(home instanceof ParentHome);
        assertTrue(Host.texts(home).contains("Asha Rao"));
    }

    @Test
    public void parentOfTwoPicksAChild() {
        login("tv_seg2", "parent2", "parent402");
        Activity list = Host.follow();
        assertTrue(list instanceof ParentStudentList);
        ListView students = list.findViewById(R.id.lv_students);
        assertEquals(2, students.getCount());
        // Position 1 is the second child, and its id 103 must be the one stored.
        students.performItemClick(null, 1, 1);
        Activity home = Host.follow();
        assertTrue(home instanceof ParentHome);
        assertEquals("103", new Gson().fromJson(prefs(home).getString("studentObj", ""), StudentObj.class).getStudentId());
    }

    @Test
    public void teacherLogsIn() {
        login("tv_seg3", "teacher1", "teach201");
        Activity home = Host.follow();
        assertTrue(home instanceof TeacherHome);
        assertTrue(prefs(home).getBoolean("teacher_loggedin", false));
        assertTrue(Host.texts(home).contains("Ravi Kumar"));
    }

    @Test
    public void adminLogsIn() {
        login("tv_seg3", "admin1", "admin301");
        Activity home = Host.follow();
        assertTrue(home instanceof AdminHome);
        assertTrue(prefs(home).getBoolean("admin_loggedin", false));
    }

    @Test
    public void wrongPasswordIsRefused() {
        final LoginActivity login = login("tv_seg3", "teacher1", "wrong");
        // The refusal is waited for rather than asserted at once: the test waits until the latest
        // alert exists and its message starts with the error text.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Incorrect UserId or Password"));
        assertEquals(null, Host.nextStarted());
        assertFalse(prefs(login).getBoolean("teacher_loggedin", false));
    }

    @Test
    public void noNetworkShowsTheDialogAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Requests made before this point are skipped; only those after the login attempt, once
        // Host.settle has run, are scanned for the login path.
        int before = StubServer.requests.size();
        LoginActivity login = login(null, "stu101", "pass101");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.error_connect), shadowOf(dialog).getTitle());
        Host.settle();
        for (String r : StubServer.requests.subList(before, StubServer.requests.size())) {
            assertFalse(r, r.contains("login"));
        }
    }
}
