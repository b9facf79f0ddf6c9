// Stand-in for the Dart engine's embedding: the handler of a method channel's calls.
package embedding;

import android.content.pm.PackageManager;
import channel.MethodCall;
import plugin.Result;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result) throws PackageManager.NameNotFoundException;
}
