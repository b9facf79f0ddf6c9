// Stand-in for the coroutine library's channels and producer under the short names the data store lambda uses;
// hands on to kotlinx.coroutines.
package l5

import j5.cps
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/** A failed send; [h_2] when the channel was closed, [h_2.a] its cause (null when closed normally). */
open class i_2
class h_2(val a: Throwable?) : i_2()

class c_2(val ch: Channel<Any?>) {
    fun i(element: Any?): Any = ch.trySend(element).let {
        when {
            it.isClosed -> h_2(it.exceptionOrNull()?.takeIf { e -> e !is ClosedSendChannelException })
            it.isFailure -> i_2()
            else -> Unit
        }
    }
}

object j_2 {
    fun a(capacity: Int, overflow: BufferOverflow, flags: Int) = c_2(Channel(capacity, overflow))
    fun b(producer: p, onClose: () -> Unit, cont: Continuation<*>) = cps(cont) {
        try {
            suspendCancellableCoroutine { k -> producer.ch.ch.invokeOnClose { k.resume(Unit) } }
        } finally {
            onClose()
        }
    }
}

class p(val context: CoroutineContext, val ch: c_2) {
    fun U(start: CoroutineStart, receiver: p, block: suspend (Any?) -> Any?) {
        CoroutineScope(context).launch(start = start) { block(receiver) }.invokeOnCompletion { ch.ch.close(it) }
    }
}
