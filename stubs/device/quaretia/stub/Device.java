/*
 * Stand-in for a phone: opens the app's LoginActivity under Robolectric, with the server stand-in,
 * and runs the steps given on its command line:
 *   type:<view id>=<text>   click:<view id>   click:<view id>#<n>   back
 * (a click goes to the nearest clickable view from the one named up through its parents, as a tap does;
 * "#n" names the n-th view with that id, such as the n-th row's of a list)
 * After each step it prints the foreground activity and the texts on screen, and saves a screenshot
 * (target/screens/step-<n>.png).
 */
package quaretia.stub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Device {

    public static void main(String[] args) {
        System.setProperty("device.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(DeviceSession.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
