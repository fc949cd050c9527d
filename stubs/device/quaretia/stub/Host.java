/*
 * Stand-in for the device and the Android system around the app: under Robolectric it starts
 * the server stand-in, creates the Firebase content provider that a real install would create,
 * runs the main looper while the app talks to the server, with the clock moving as the time passes, and starts
 * the activities the app asks for.
 */
package quaretia.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Host {

    public static void start() throws Exception {
        StubServer.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "quaretia.io.quaretia.firebaseinitprovider");
    }

    /** Runs the main looper until the condition holds (the app's network calls run on their own threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        long last = System.currentTimeMillis();
        while (true) {
            last = idleSince(last);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            sleep(20);
        }
    }

    /** Runs the main looper until the server has had no call to answer for a while. */
    public static void settle() {
        long start = System.currentTimeMillis();
        long last = start;
        while (System.currentTimeMillis() - start < 20000) {
            last = idleSince(last);
            long quiet = System.currentTimeMillis() - Math.max(start, StubServer.lastAnswer);
            if (StubServer.inFlight.get() == 0 && quiet > 500) break;
            sleep(20);
        }
        idleSince(last);
    }

    /** Moves the clock by the time that has passed since the last call, running what falls due. */
    private static long idleSince(long last) {
        long now = System.currentTimeMillis();
        // Under Robolectric's paused looper the clock moves only here, so delayed posts fall due
        // by elapsed time, not by themselves as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
        return now;
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity, then creates, starts and resumes it. */
    public static Activity follow() {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return open(started[0]);
    }

    public static <T extends Activity> T open(Intent intent) {
        return Host.<T>start(intent).get();
    }

    /** Creates, starts and resumes the activity, keeping its lifecycle's controller. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view with the id ("id#n": the n-th of the views with that id, such as a list's n-th row's), a dialog's first. */
    public static View view(Activity activity, String idName) {
        String[] name = idName.split("#");
        int id = activity.getResources().getIdentifier(name[0], "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), id, found);
        collect(activity.getWindow().getDecorView(), id, found);
        int n = name.length > 1 ? Integer.parseInt(name[1]) : 1;
        return found.size() >= n ? found.get(n - 1) : null;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Taps the view: as a finger would, the tap goes to the nearest clickable view from it up through its parents. */
    public static void click(Activity activity, String idName) {
        View v = view(activity, idName);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // Unlike a finger, performClick sends no touch events, so OnTouchListeners and the pressed
        // state never see this tap.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText fires TextWatchers but sends no key events or IME actions, unlike typing on a
     * device.
     */
    public static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    /** The texts on screen: the activity's, then those of a dialog that shows over it. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** The texts shown in a part of the screen, such as a list row. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
