package com.milimovie.milimovie_tv;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import app.media.DeviceMethodHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's start. It serves the Dart side's device channel and installs APKs. */
public class MainActivity extends Activity {
    /** The request code of the "install unknown apps" screen. */
    public static int requestCode = 4711;

    public final String prefsName = "installer";
    public final String pendingApkPathKey = "pending_apk_path";

    /** The handler of the device method channel that the Dart side calls. */
    public DeviceMethodHandler deviceChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 19 is the device channel's; the handler's other roles use other types.
        deviceChannel = new DeviceMethodHandler(19, this);
    }

    /**
     * Starts installing the APK at path through a package installer session. Returns the session
     * id, or "" without the permission to install.
     */
    public String installApk(String path) throws IOException {
        if (!hasInstallPermission()) {
            return "";
        }
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        File apk = new File(path);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                in.transferTo(out);
                session.fsync(out);
            }
            PendingIntent done = PendingIntent.getActivity(this, sessionId, new Intent(this, MainActivity.class), PendingIntent.FLAG_MUTABLE);
            session.commit(done.getIntentSender());
        }
        return String.valueOf(sessionId);
    }

    public boolean hasInstallPermission() {
        return getPackageManager().canRequestPackageInstalls();
    }

    public void requestInstallPermission() {
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the permission screen: install the APK saved before asking, once.
        SharedPreferences prefs = getSharedPreferences(prefsName, 0);
        String path = prefs.getString(pendingApkPathKey, null);
        if (requestCode != MainActivity.requestCode || path == null || !hasInstallPermission()) {
            return;
        }
        prefs.edit().remove(pendingApkPathKey).apply();
        try {
            installApk(path);
        } catch (IOException e) {
            Log.e("MainActivity", "Install of " + path + " failed", e);
        }
    }
}
