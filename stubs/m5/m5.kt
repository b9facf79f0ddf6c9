// Stand-in for the coroutine library's flow types under the short names the data store lambda uses; hands on to
// kotlinx.coroutines.
package m5

import j5.cps
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onCompletion
import kotlin.coroutines.Continuation

fun interface e_2 : FlowCollector<Any?> {
    fun i(value: Any?, cont: Continuation<*>) = cps(cont) { emit(value) }
}

/** A collector whose flow ended with [j]: it throws [j]. */
class s_2(val j: Throwable) : e_2 {
    override suspend fun emit(value: Any?) = throw j
}

class i_2(val flow: Flow<Any?>, val action: suspend (Any?, Any?) -> Any?) {
    fun n(collector: e_2, cont: Continuation<*>) =
        cps(cont) { flow.onCompletion { action(this, it) }.collect(collector) }
}

object q_2 {
    fun b(collector: e_2, producer: l5.p, consume: Boolean, cont: Continuation<*>) =
        cps(cont) { collector.emitAll(producer.ch.ch) }
}
