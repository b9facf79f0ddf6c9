// The window layout tracker (b_2) with its backend, the listener that sends each layout to a producer (i_2) and the
// close action that unregisters it (j_2): DataStoreSuspendLambda's case 0 joins them.
package datastore

import android.graphics.Rect
import java.util.function.Consumer

class b_2(val k: e3.a_2)

class i_2(type: Int, val producer: l5.p) : Consumer<Rect> {
    override fun accept(layout: Rect) {
        producer.ch.i(layout)
    }
}

class j_2(val tracker: b_2, val listener: i_2) : () -> Unit {
    override fun invoke() = tracker.k.b(listener)
}
