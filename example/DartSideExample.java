/*
 * Builds MainActivity under Robolectric, then sends each named call with its arguments to the
 * activity's device channel, one call at a time, and prints whichever answer arrives. The empty
 * temporary file gives "install" a real path, and "reboot" brings the not-implemented answer.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import channel.MethodCall;
import com.milimovie.milimovie_tv.MainActivity;
import java.io.File;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import plugin.Result;

/**
 * The start: launches MainActivity under Robolectric and plays the Dart side, calling each
 * device-channel method once and printing the answers. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSideExample {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File apk = File.createTempFile("update", ".apk");
        apk.deleteOnExit();
        Object[][] calls = {{"getVol", Map.of()}, {"setVol", Map.of("v", 0.4)}, {"setBright", Map.of("v", 0.7)},
            {"getBright", Map.of()}, {"info", Map.of()}, {"setBuffer", Map.of("ms", 120000, "boost", 5000)},
            {"install", Map.of("path", apk.getPath())}, {"logcat", Map.of()}, {"reboot", Map.of()}};
        for (Object[] call : calls) {
            // A one-element array lets the anonymous Result flip the flag while the local stays
            // effectively final; the wait loop below reads it.
            boolean[] answered = {false};
            String method = (String) call[0];
            activity.deviceChannel.onMethodCall(new MethodCall(method, (Map<String, Object>) call[1]), new Result() {
                @Override public void success(Object result) { say("success " + result); }
                @Override public void error(String code, String message, Object details) { say("error " + code + ": " + message); }
                @Override public void notImplemented() { say("not implemented"); }

                private void say(String answer) {
                    System.out.println(method + " -> " + answer);
                    answered[0] = true;
                }
            });
            // "logcat" answers later, on the UI thread.
            for (int i = 0; i < 500 && !answered[0]; i++) {
                // Waits at most 500 times, 20 ms apart, about 10 s in all, running tasks posted to
                // the main looper so that a late answer arrives before the next call.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
