// The window layout tracker with its backend, the listener that sends each layout to a producer and the close action
// that unregisters it: DataStoreSuspendLambda's case 0 joins them.
package datastore

import android.graphics.Rect
import java.util.function.Consumer

class WindowLayoutTracker(val backend: e3.a_2)

class LayoutListener(type: Int, val producer: l5.p) : Consumer<Rect> {
    override fun accept(layout: Rect) {
        producer.ch.i(layout)
    }
}

class UnregisterAction(val tracker: WindowLayoutTracker, val listener: LayoutListener) : () -> Unit {
    override fun invoke() = tracker.backend.b(listener)
}
