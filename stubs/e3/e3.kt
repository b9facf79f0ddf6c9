// Stand-in for the window library's layout backend (a device feature): it reports the activity's current window
// bounds as its layout.
package e3

import android.app.Activity
import android.graphics.Rect
import java.util.concurrent.Executor
import java.util.function.Consumer

class a_2 {
    val listeners = mutableSetOf<Consumer<Rect>>()

    fun a(activity: Activity, executor: Executor, listener: Consumer<Rect>) {
        listeners += listener
        executor.execute { listener.accept(activity.windowManager.currentWindowMetrics.bounds) }
    }

    fun b(listener: Consumer<Rect>) {
        listeners -= listener
    }
}
