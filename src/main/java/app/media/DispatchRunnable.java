package app.media;

import android.app.Activity;
import java.nio.charset.StandardCharsets;
import plugin.Result;

/** Work run off the UI thread; {@code type} selects it. 25: dump the device log for "logcat". */
public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object a;
    public final Object b;

    public DispatchRunnable(int type, Object a, Object b) {
        this.type = type;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        // Type 25: a is the activity, b the call's result, answered on the UI thread.
        Activity activity = (Activity) this.a;
        Result result = (Result) this.b;
        try {
            Process process = new ProcessBuilder("logcat", "-d").redirectErrorStream(true).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            activity.runOnUiThread(() -> result.success(text));
        } catch (Exception e) {
            activity.runOnUiThread(() -> result.error("logcat_failed", e.getMessage(), null));
        }
    }
}
