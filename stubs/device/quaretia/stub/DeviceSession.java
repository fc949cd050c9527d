/*
 * The device stand-in's session under Robolectric (started by Device): it follows each activity
 * the app starts and shows what is on screen after each step. As on a phone, the activity under a new one is
 * paused and stopped; when the one over it finishes, it gets the result it asked for and is restarted and resumed.
 */
package quaretia.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import quaretia.io.quaretia.LoginActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The request each activity of the stack was started with. */
    private final List<IntentForResult> requests = new ArrayList<>();
    private final Set<Activity> stopped = new HashSet<>();

    @Test
    public void run() throws Exception {
        Host.start();
        stack.add(Robolectric.buildActivity(LoginActivity.class).setup());
        requests.add(null);
        show(0, "start");
        String steps = System.getProperty("device.steps", "");
        int n = 0;
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            Activity top = Host.last(stack).get();
            if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                Host.type(top, kv[0], kv[1]);
            } else if (step.startsWith("click:")) {
                Host.click(top, step.substring(6));
            } else if (step.equals("back")) {
                top.onBackPressed();
            } else {
                System.out.println("unknown step: " + step);
                continue;
            }
            show(++n, step);
        }
    }

    private void show(int n, String step) throws Exception {
        Host.settle();
        IntentForResult started;
        while ((started = shadowOf(Host.last(stack).get()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            // An intent with no component is only printed here, unlike a device, where the system
            // would open an app that handles it or fail if none does.
            if (intent.getComponent() == null) {
                System.out.println("(the app asks the system for " + intent.getAction() + " " + intent.getData() + ")");
                continue;
            }
            ActivityController<? extends Activity> under = Host.last(stack);
            if (stopped.add(under.get())) under.pause();
            stack.add(Host.start(intent));
            requests.add(started);
            under.stop();
            Host.settle();
        }
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            ActivityController<? extends Activity> gone = stack.get(i);
            if (!gone.get().isFinishing()) continue;
            stack.remove(i);
            IntentForResult request = requests.remove(i);
            if (!stopped.remove(gone.get())) gone.pause().stop();
            gone.destroy();
            if (i == stack.size() && stopped.remove(Host.last(stack).get())) {
                ActivityController<? extends Activity> under = Host.last(stack);
                under.restart();
                if (request.requestCode >= 0) {
                    shadowOf(under.get()).callOnActivityResult(request.requestCode,
                            shadowOf(gone.get()).getResultCode(), shadowOf(gone.get()).getResultIntent());
                }
                under.resume();
                Host.settle();
            }
        }
        Activity top = Host.last(stack).get();
        System.out.println("== step " + n + " (" + step + "): " + top.getClass().getSimpleName());
        System.out.print(Host.texts(top));
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "step-" + n + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
