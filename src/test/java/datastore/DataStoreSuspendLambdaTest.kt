// Drives DataStoreSuspendLambda's five cases as the app joins them.
package datastore

import android.app.Activity
import j5.call
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import m4.g1_2
import m5.e_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Each test builds its own job and store from the fields below, so no state carries over between
 * tests.
 */
@RunWith(RobolectricTestRunner::class)
class DataStoreSuspendLambdaTest {
    /**
     * Parent of the store's scope. Completing it closes the store: the closed-store test relies on
     * this, and so does the end of the collecting test.
     */
    private val job = Job()
    /**
     * The store's initial data is an empty map. The failed-read test builds its own store whose
     * producer throws instead.
     */
    private val store = y.c0_2(CoroutineScope(job)) { mapOf<String, Any?>() }

    /**
     * Reads the store's current state, which must be a y.c_2, and returns its b field.
     */
    private fun value() = (store.p.f() as y.c_2).b

    /**
     * Runs a transform as case 4. The cast to the raw Function2 type matches the constructor, and
     * the coroutineScope's scope is passed as the argument.
     */
    private suspend fun update(transform: suspend (Any?) -> Any?) =
        coroutineScope { DataStoreSuspendLambda(store, transform as Function2<*, *, *>, null).call(this) }

    @Test
    fun case4ReturnsTheNewValueAndStoresIt() {
        // The empty map plus "a" to 1 gives {a=1}. It is both the result and the stored value.
        assertEquals(mapOf("a" to 1), runBlocking { update { (it as Map<*, *>) + ("a" to 1) } })
        assertEquals(mapOf("a" to 1), value())
    }

    @Test
    fun case1StoresPrefixAndEncodedListUnderTheName() {
        runBlocking { DataStoreSuspendLambda(g1_2(store), listOf("x", "y"), "k", null).call(null) }
        // The stored text is a fixed prefix followed by the list's JSON array text.
        assertEquals(mapOf("k" to "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu[\"x\",\"y\"]"), value())
    }

    @Test
    fun case3CollectsTheCurrentValueThenEachUpdateUntilFinal() {
        val got = mutableListOf<Any?>()
        runBlocking {
            DataStoreSuspendLambda(store, null).call(e_2 {
                got += it
                // Trace: the first emission is {}, so update stores {n=1}. That emission makes the
                // size 2, so update stores {n=2}. The third emission makes the size 3, so the job
                // completes and the collection ends.
                if (got.size < 3) update { mapOf("n" to got.size) } else job.complete()
            })
        }
        assertEquals(listOf(mapOf<String, Any?>(), mapOf("n" to 1), mapOf("n" to 2)), got)
    }

    @Test
    fun case2CollectsTheActivityWindowLayoutFromCase0() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val backend = e3.a_2()
        val block = DataStoreSuspendLambda(WindowLayoutTracker(backend), activity, null, 0)
        val flow = n5.b_2(block, EmptyCoroutineContext, -2, BufferOverflow.SUSPEND)
        val got = mutableListOf<Any?>()
        runBlocking {
            // The collector records the first layout, then cancels the launched coroutine, which
            // stops the collection after one item.
            launch { DataStoreSuspendLambda(e_2 { got += it; cancel() }, flow, null, 2).call(this) }
        }
        assertEquals(listOf(activity.windowManager.currentWindowMetrics.bounds), got)
        // Cancelling the collection removed the listener that case 0 registered on the backend.
        assertTrue(backend.listeners.isEmpty())
    }

    @Test
    fun case3RethrowsAFailedRead() {
        val failing = y.c0_2(CoroutineScope(job)) { throw IOException("unreadable") }
        val e = assertThrows(IOException::class.java) {
            // The producer's IOException reaches the caller unchanged.
            runBlocking { DataStoreSuspendLambda(failing, null).call(e_2 {}) }
        }
        assertEquals("unreadable", e.message)
    }

    @Test
    fun case4ThrowsOnceTheStoreIsClosed() {
        // Completing the job first means the update below meets a closed store.
        job.complete()
        val e = assertThrows(ClosedSendChannelException::class.java) { runBlocking { update { it } } }
        assertEquals("Channel was closed normally", e.message)
    }
}
