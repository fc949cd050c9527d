/*
 * The device stand-in's session under Robolectric (started by Device): it follows each activity
 * the app starts and shows what is on screen after each step.
 */
package quaretia.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import quaretia.io.quaretia.LoginActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {

    private final List<Activity> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Host.start();
        stack.add(Robolectric.buildActivity(LoginActivity.class).setup().get());
        show(0, "start");
        String steps = System.getProperty("device.steps", "");
        int n = 0;
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            Activity top = Host.last(stack);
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
        Intent started;
        while ((started = Host.nextStarted()) != null) {
            if (started.getComponent() == null) {
                System.out.println("(the app asks the system for " + started.getAction() + " " + started.getData() + ")");
                continue;
            }
            stack.add(Host.open(started));
            Host.settle();
        }
        while (stack.size() > 1 && Host.last(stack).isFinishing()) stack.remove(stack.size() - 1);
        Activity top = Host.last(stack);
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
