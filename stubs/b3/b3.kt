// Stand-in for the coroutine library's lambdas that a channel flow (type 1) and the data store's write actor
// (type 8) run, under the short name the data store lambda uses.
package b3

import j5.call
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation

class b_2(val owner: Any, completion: Continuation<*>?, val type: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(p1: Any?): Any? = if (type == 1) (owner as n5.b_2).block.call(p1) else {
        val actor = owner as y.Actor
        do actor.consume(actor.m.ch.receive() as y.m0_2) while ((actor.n.j as AtomicInteger).decrementAndGet() != 0)
    }
}
