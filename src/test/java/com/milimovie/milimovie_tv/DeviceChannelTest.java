/*
 * Starts MainActivity under Robolectric before each test and calls its deviceChannel the way the
 * Dart side does, with a method name and an argument map. Each answer is checked through a
 * recording Result. Most calls answer at once, so call() returns the latest answer. The logcat
 * answer comes later on the UI thread, so that test polls for it. The install tests also follow
 * the permission-screen round trip through SharedPreferences.
 */
package com.milimovie.milimovie_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.provider.Settings;
import channel.MethodCall;
import config.BufferConfig;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import plugin.Result;

/** The device channel, called as the Dart side calls it, through the handler MainActivity made. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChannelTest {
    private MainActivity activity;

    /** Keeps each answer as "success:", "error:" or "notImplemented", with the thread it came on. */
    static final class Answers implements Result {
        final List<Object> answers = new ArrayList<>();
        Thread thread;

        /**
         * Synchronized because the logcat answer is added on the main thread while the test thread
         * polls the list; thread records where the answer ran.
         */
        @Override
        public synchronized void success(Object result) {
            thread = Thread.currentThread();
            answers.add(result);
        }

        @Override
        public synchronized void error(String errorCode, String errorMessage, Object errorDetails) {
            thread = Thread.currentThread();
            answers.add("error:" + errorCode);
        }

        @Override
        public synchronized void notImplemented() {
            answers.add("notImplemented");
        }

        /**
         * Throws IndexOutOfBoundsException when nothing has answered yet, so a call that answers
         * later fails here.
         */
        synchronized Object last() {
            return answers.get(answers.size() - 1);
        }
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
     * the missing value.
     */
    private Object call(String method, Object... keysAndValues) throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Answers answers = new Answers();
        activity.deviceChannel.onMethodCall(new MethodCall(method, arguments), answers);
        // Read right after onMethodCall returns, so only a synchronous answer is seen.
        return answers.last();
    }

    @Test
    public void volumeIsAFractionOfStreamThreesMaximum() throws Exception {
        // Robolectric's music stream has 15 steps: 0.4 sets round(6.0) = 6.
        assertEquals(6 / 15.0, (Double) call("setVol", "v", 0.4), 1e-9);
        // Reads back the 6 of 15 just set.
        assertEquals(6 / 15.0, (Double) call("getVol"), 1e-9);
        // With no value given, the answer is 8/15.
        assertEquals(8 / 15.0, (Double) call("setVol"), 1e-9);
        // A negative value is clamped to 0, and a non-number answers -1.0.
        assertEquals(0.0, (Double) call("setVol", "v", -2.0), 1e-9);
        assertEquals(-1.0, (Double) call("setVol", "v", "loud"), 1e-9);
    }

    @Test
    public void brightnessFallsBackFromWindowToSystemSettingToHalf() throws Exception {
        // Before any setBright, 0.5 is read.
        assertEquals(0.5, (Double) call("getBright"), 1e-6);
        assertEquals(Boolean.TRUE, call("setBright", "v", 0.3));
        assertEquals(0.3, (Double) call("getBright"), 1e-6);
        call("setBright", "v", 0.001);
        // 0.001 reads back as 0.01, the lowest value kept.
        assertEquals(0.01, (Double) call("getBright"), 1e-6);
        // setBright without a value leaves no window value, so the system setting is read: 51
        // gives 0.2, that is 51/255.
        call("setBright");
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness", 51);
        assertEquals(0.2, (Double) call("getBright"), 1e-6);
    }

    @Test
    public void infoListsElevenKeysWithTheManifestsVersion() throws Exception {
        Map<?, ?> info = (Map<?, ?>) call("info");
        // The keys come in this fixed order.
        assertEquals("[code, name, model, manufacturer, sdk, release, abi, cores, ram_total, ram_avail, low_ram]", info.keySet().toString());
        assertEquals(3, info.get("code"));
        assertEquals("1.0.3", info.get("name"));
        assertEquals(35, info.get("sdk"));
    }

    @Test
    public void setBufferClampsEachValueAndDefaultsMissingOnes() throws Exception {
        // 1,000 ms is raised to 30,000 and 500,000,000 bytes is lowered to 419,430,400; boost, not
        // given, takes 800.
        assertEquals(Boolean.TRUE, call("setBuffer", "ms", 1000, "bytes", 500000000));
        assertEquals(30000, BufferConfig.bufferMs);
        assertEquals(419430400, BufferConfig.bufferBytes);
        assertEquals(800, BufferConfig.boostMs);
        // Each call sets all three values: the missing ms and bytes go back to 600,000 and
        // 167,772,160, and a boost of 2,000 is lowered to 1,500.
        call("setBuffer", "boost", 2000);
        assertEquals(600000, BufferConfig.bufferMs);
        assertEquals(167772160, BufferConfig.bufferBytes);
        assertEquals(1500, BufferConfig.boostMs);
    }

    @Test
    public void installWithoutPermissionSavesThePathAndAsksForIt() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        String apk = apk();
        // Without the permission, the path is saved under pendingApkPathKey, and the
        // unknown-sources settings screen is started for this package with requestCode.
        assertEquals("permission:perm=false", call("install", "path", apk));
        SharedPreferences prefs = activity.getSharedPreferences(activity.prefsName, 0);
        assertEquals(apk, prefs.getString(activity.pendingApkPathKey, null));
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, screen.intent.getAction());
        assertEquals("package:com.milimovie.milimovie_tv", screen.intent.getDataString());
        assertEquals(MainActivity.requestCode, screen.requestCode);

        // The screen comes back with the permission granted: the saved APK is installed, once.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // onActivityResult finds the saved path and the permission, removes the key and then
        // installs, so exactly one session exists.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
        assertNull(prefs.getString(activity.pendingApkPathKey, null));
        assertEquals(1, activity.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void installWithPermissionStartsASession() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        String answer = (String) call("install", "path", apk());
        // The answer carries the session id between colons, and that id must name an existing
        // session.
        assertTrue(answer, answer.matches("installing:\\d+:perm=true"));
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        assertNotNull(installer.getSessionInfo(Integer.parseInt(answer.split(":")[1])));
        // Without a path the install fails, and the answer is error "install_failed".
        assertEquals("error:install_failed", call("install"));
    }

    @Test
    public void logcatAnswersTheLogOnTheUiThread() throws Exception {
        Answers answers = new Answers();
        activity.deviceChannel.onMethodCall(new MethodCall("logcat", null), answers);
        // Up to 500 waits of 20 ms, about 10 s, idling the main looper so the answer the runnable
        // posted can run.
        for (int i = 0; i < 500 && answers.answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The log must contain a line at info level tagged logcat, and the answer must come on the
        // main looper's thread.
        assertTrue((String) answers.last(), ((String) answers.last()).contains(" I logcat  : "));
        assertSame(Looper.getMainLooper().getThread(), answers.thread);
    }

    @Test
    public void anUnknownMethodIsNotImplemented() throws Exception {
        // "reboot" is not a channel method.
        assertEquals("notImplemented", call("reboot"));
    }

    private static String apk() throws Exception {
        File file = File.createTempFile("update", ".apk");
        file.deleteOnExit();
        // A small temporary file, deleted on exit, whose path is handed to install.
        Files.write(file.toPath(), new byte[] {'P', 'K', 3, 4});
        return file.getPath();
    }
}
