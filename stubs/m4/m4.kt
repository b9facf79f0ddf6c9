// Stand-in for the key-value plugin's store access and the data store's newer-data test under the short names the
// data store lambda uses.
package m4

import datastore.DataStoreSuspendLambda
import j5.call
import j5.cps
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import kotlin.coroutines.Continuation

/** Holds while a state is data no newer than [startState]. */
class b_2(val startState: y.v0_2, completion: Continuation<*>?, type: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(p1: Any?) = p1 is y.c_2 && p1.a <= (startState as y.c_2).a
}

object ListEncoder {
    fun q(list: List<String>) = JSONArray(list).toString()
}

/** A key-value plugin over [store], whose value is a map of names to values. */
class g1_2(val store: y.c0_2) {
    val n = ListEncoder

    companion object {
        fun a(owner: g1_2, name: String, value: String, cont: Continuation<*>) = cps(cont) {
            val put: suspend (Any?) -> Any? = { (it as Map<*, *>) + (name to value) }
            coroutineScope { DataStoreSuspendLambda(owner.store, put as Function2<*, *, *>, null).call(this) }
        }
    }
}
