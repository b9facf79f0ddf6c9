// Stand-in for the coroutine library's scope, context, start mode, deferred and builders under the short names the
// data store lambda uses; hands on to kotlinx.coroutines.
package j5

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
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

/** A coroutine context: [b] gets an element, [h] adds a context. */
class Ctx(val c: CoroutineContext) {
    fun <E : CoroutineContext.Element> b(key: CoroutineContext.Key<E>) = c[key]
    fun h(other: Ctx) = Ctx(c + other.c)
}

class s_2(val s: CoroutineScope) {
    fun d() = Ctx(s.coroutineContext)
}

object a0_2 {
    val a = Ctx(Dispatchers.Default)
}

typealias t_2 = CoroutineStart

object u_2 {
    fun a(context: Ctx, added: CoroutineContext, isNew: Boolean) = Ctx(context.c + added)
    fun l(context: Ctx, block: suspend (Any?) -> Any?, cont: Continuation<*>) =
        cps(cont) { withContext(context.c) { block(s_2(this)) } }
    fun f(scope: s_2, block: suspend (Any?) -> Any?) = scope.s.launch { block(s_2(this)) }
}

class k_2(active: Boolean) {
    lateinit var d: CompletableDeferred<Any?>
    fun C(parent: Job?) {
        d = CompletableDeferred(parent)
    }
    fun S(cont: Continuation<*>) = cps(cont) { d.await() }
}
