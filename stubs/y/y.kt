// Stand-in for the data store library (an in-memory store: no file) under the short names the data store lambda
// uses; hands on to kotlinx.coroutines.
package y

import j5.call
import j5.k_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** States: not read yet, read failed, final, a version the caller saw, and data (version [c_2.a], value [c_2.b]). */
sealed class v0_2
object w0_2 : v0_2()
class o0_2(val b: Throwable) : v0_2()
object l0_2 : v0_2()
class n0_2(val a: Int) : v0_2()
class c_2(val a: Int, val b: Any?) : v0_2()

class Cache {
    val j = MutableStateFlow<Any?>(w0_2)
    fun f() = j.value
}

/** The write actor: queued messages [m], the count of those not yet handled in [n], the consumer's scope [k]. */
class Actor(val k: CoroutineScope, val consume: suspend (m0_2) -> Unit) {
    val m = l5.c_2(Channel(Channel.UNLIMITED))
    val n = w0.s_2(AtomicInteger())
}

/** An update: [transform] runs on the current value in [callerContext]; [deferred] gets its result. */
class m0_2(val transform: Function2<*, *, *>, val deferred: k_2, lastState: Any?, val callerContext: CoroutineContext)

/** A store over the value that [init] reads; it turns final when the scope [k] ends. */
class c0_2(val k: CoroutineScope, private val init: () -> Any?) {
    val p = Cache()
    val t = Actor(k) { u ->
        u.deferred.d.completeWith(runCatching {
            val s = read()
            if (s is o0_2) throw s.b
            s as c_2
            val v = withContext(u.callerContext) { u.transform.call(s.b) }
            p.j.value = c_2(s.a + 1, v)
            v
        })
    }

    init {
        k.coroutineContext.job.invokeOnCompletion { e ->
            p.j.value = l0_2
            t.m.ch.close(e)
            while (true) (t.m.ch.tryReceive().getOrNull() as m0_2? ?: break).deferred.d.cancel()
        }
    }

    @Synchronized
    fun read(): v0_2 {
        if (p.f() is w0_2 || p.f() is o0_2) p.j.value = try { c_2(0, init()) } catch (e: Exception) { o0_2(e) }
        return p.f() as v0_2
    }
}

/** Type 2 reads the current state; type 0, the data flow's start, makes sure the store has been read. */
class m_2(val store: c0_2, completion: Continuation<*>?, type: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(p1: Any?) = store.read()
}

/** Holds while a state is not final. */
class n_2(type: Int, completion: Continuation<*>?) : suspend (Any?) -> Boolean {
    override suspend fun invoke(p1: Any?) = p1 !is l0_2
}

/** The data flow's completion: an in-memory store has nothing to release. */
class o_2(store: c0_2, completion: Continuation<*>?) : suspend (Any?, Any?) -> Unit {
    override suspend fun invoke(p1: Any?, p2: Any?) {}
}
