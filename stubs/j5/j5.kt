// Stand-in for the coroutine library's context join, deferred and builders under the short names the data store
// lambda uses; hands on to kotlinx.coroutines.
package j5

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Runs [block] for a caller that hands in its continuation: gives its result or COROUTINE_SUSPENDED. */
@Suppress("UNCHECKED_CAST")
fun cps(cont: Continuation<*>, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(cont as Continuation<Any?>)

/** Calls a suspend lambda held as its raw Function2 type. */
@Suppress("UNCHECKED_CAST")
suspend fun Function2<*, *, *>.call(p: Any?): Any? = (this as suspend (Any?) -> Any?)(p)

object u_2 {
    fun a(context: CoroutineContext, added: CoroutineContext, isNew: Boolean) = context + added
    fun l(context: CoroutineContext, block: suspend (Any?) -> Any?, cont: Continuation<*>) =
        cps(cont) { withContext(context) { block(this) } }
    fun f(scope: CoroutineScope, block: suspend (Any?) -> Any?) = scope.launch { block(this) }
}

class k_2(active: Boolean) {
    lateinit var d: CompletableDeferred<Any?>
    fun C(parent: Job?) {
        d = CompletableDeferred(parent)
    }
    fun S(cont: Continuation<*>) = cps(cont) { d.await() }
}
