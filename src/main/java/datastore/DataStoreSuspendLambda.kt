/*
 * Five suspend bodies share this one class, and caseIndex 0 to 4 chooses which one runs. Each body
 * is a state machine: label picks the resume point, and the captured fields also hold values that
 * must survive a suspension. invoke calls create to copy the captured values into a new instance,
 * which usually takes the call's first argument as capturedP, and then starts that instance with
 * Unit. Case 0 registers a listener with a tracker backend, case 1 writes a prefixed value under a
 * name, and case 2 launches a channel producer for a collector. Case 3 emits the current data
 * store value and then collects a flow chain, and case 4 sends an update message to an actor and
 * returns what it awaits.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package datastore

import android.app.Activity
import j5.u_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import m0.d0_2
import m4.g1_2
import m5.q_2
import y.c0_2
import y.l0_2
import y.m0_2
import y.n0_2
import y.o0_2
import y.v0_2
import y.w0_2
import java.util.concurrent.atomic.AtomicInteger

/**
 * Suspend lambda shared by several call sites; [caseIndex] selects which body runs
 * and how the captured values are read.
 */
class DataStoreSuspendLambda private constructor(
    private val caseIndex: Int,
    @JvmField var capturedP: Any?,
    @JvmField var capturedQ: Any?,
    @JvmField val capturedR: Any?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Resume point: 0 on first entry, and set to the next value just before each call that may
     * suspend, so a resumed invokeSuspend goes to the branch after that call; any label a case
     * does not handle raises the resume-before-invoke error.
     */
    private var label = 0

    /**
     * Case 1 keeps owner, list and name as given, because create does not replace any captured
     * field for this case.
     */
    constructor(owner: g1_2, list: List<*>, name: String, completion: Continuation<Any?>?) :
        this(1, owner, list, name, completion)

    /**
     * Used for cases 0 and 2, where capturedP stays null until create stores the call's first
     * argument in it.
     */
    constructor(first: Any?, second: Any?, completion: Continuation<Any?>?, caseIndex: Int) :
        this(caseIndex, null, first, second, completion)

    /**
     * Case 4 keeps the data store in capturedQ and the update block in capturedR; the scope comes
     * later through create.
     */
    constructor(dataStore: c0_2, block: Function2<*, *, *>, completion: Continuation<Any?>?) :
        this(4, null, dataStore, block, completion)

    constructor(dataStore: c0_2, completion: Continuation<Any?>?) :
        this(3, null, null, dataStore, completion)

    /**
     * A new instance per call keeps label and captured state apart between repeated invocations;
     * p2 must be the caller's continuation.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<Any?>) as DataStoreSuspendLambda).invokeSuspend(Result.success(Unit))

    @Suppress("UNCHECKED_CAST")
    override fun create(p1: Any?, completion: Continuation<*>): Continuation<Unit> = when (caseIndex) {
        0 -> DataStoreSuspendLambda(0, capturedP, capturedQ, capturedR, completion as Continuation<Any?>).also { it.capturedP = p1 }
        1 -> DataStoreSuspendLambda(1, capturedP, capturedQ, capturedR, completion as Continuation<Any?>)
        2 -> DataStoreSuspendLambda(2, capturedP, capturedQ, capturedR, completion as Continuation<Any?>).also { it.capturedP = p1 }
        3 -> DataStoreSuspendLambda(3, capturedP, null, capturedR, completion as Continuation<Any?>).also { it.capturedP = p1 }
        else -> DataStoreSuspendLambda(4, capturedP, capturedQ, capturedR, completion as Continuation<Any?>).also { it.capturedP = p1 }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseIndex) {
            0 -> {
                val tracker = capturedQ as WindowLayoutTracker
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val producer = capturedP as l5.p
                        val listener = LayoutListener(0, producer)
                        tracker.backend.a(capturedR as Activity, g1.a_2(1), listener)
                        // The close action gets the same tracker and listener instance that was
                        // just passed to the backend.
                        val onClose = UnregisterAction(tracker, listener)
                        // label is set before the call, so a suspension resumes in branch 1, which
                        // only rethrows a failure.
                        label = 1
                        if (l5.j_2.b(producer, onClose, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> error("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            1 -> {
                val owner = capturedP as g1_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The fixed prefix is joined with owner.n.q's result for the list, and the
                        // whole string is the value g1_2.a receives for name.
                        val value = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" + owner.n.q(capturedQ as List<String>)
                        val name = capturedR as String
                        label = 1
                        if (g1_2.a(owner, name, value, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> error("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            2 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val scope = capturedP as CoroutineScope
                        val collector = capturedQ as m5.e_2
                        val channelFlow = capturedR as n5.b_2
                        val flowContext = channelFlow.j
                        val rawCapacity = channelFlow.k
                        // Only a raw capacity of -3 is changed, to -2; every other value,
                        // including other negatives, passes through unchanged, so 0 stays 0 and 64
                        // stays 64.
                        val capacity = if (rawCapacity == -3) -2 else rawCapacity
                        val overflow = channelFlow.l
                        val block = b3.b_2(channelFlow, null, 1)
                        val channel = l5.j_2.a(capacity, overflow, 4)
                        val newContext = u_2.a(scope.coroutineContext, flowContext, true)
                        val dispatcher = Dispatchers.Default
                        // The dispatcher is added only if the context is not already that
                        // dispatcher and has no ContinuationInterceptor.
                        val producerContext = if (newContext !== dispatcher && newContext[ContinuationInterceptor] == null) newContext + dispatcher else newContext
                        val producer = l5.p(producerContext, channel)
                        // The producer is started in ATOMIC mode before the collector is handed
                        // the producer.
                        producer.U(CoroutineStart.ATOMIC, producer, block)
                        label = 1
                        val emitResult = q_2.b(collector, producer, true, this)
                        // The inner if turns any result other than COROUTINE_SUSPENDED into Unit,
                        // so only a real suspension returns early.
                        if ((if (emitResult !== COROUTINE_SUSPENDED) Unit else emitResult) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> error("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            3 -> {
                val dataStore = capturedR as c0_2
                val state: v0_2
                val collector: m5.e_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        collector = capturedP as m5.e_2
                        capturedP = collector
                        label = 1
                        // label 1 is set first, so if the read suspends, branch 1 receives the
                        // state as the resume result.
                        val readResult = u_2.l(dataStore.k.coroutineContext, y.m_2(dataStore, null, 2), this)
                        if (readResult === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        state = readResult as v0_2
                    }
                    1 -> {
                        collector = capturedP as m5.e_2
                        state = result.getOrThrow() as v0_2
                    }
                    2 -> {
                        // This branch resumes after the collector took the current value; state
                        // and collector were kept in capturedQ and capturedP across that
                        // suspension.
                        state = capturedQ as y.c_2
                        collector = capturedP as m5.e_2
                        result.getOrThrow()
                        return buildAndRun(dataStore, state, collector)
                    }
                    // This branch resumes after buildAndRun's collection suspended, and the case
                    // then finishes.
                    3 -> {
                        result.getOrThrow()
                        return Unit
                    }
                    else -> error("call to 'resume' before 'invoke' with coroutine")
                }
                // Only a c_2 state goes on: its b value is emitted first, then the chain runs.
                // o0_2 rethrows its stored cause, l0_2 ends without emitting, and w0_2 or n0_2
                // throw IllegalStateException.
                return when (state) {
                    is y.c_2 -> {
                        val value = state.b
                        // Both are saved before the call that may suspend, so branch 2 can read
                        // them back.
                        capturedP = collector
                        capturedQ = state
                        label = 2
                        if (collector.i(value, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        buildAndRun(dataStore, state, collector)
                    }
                    is w0_2 -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    is o0_2 -> throw state.b
                    is l0_2 -> Unit
                    is n0_2 -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                val dataStore = capturedQ as c0_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val scope = capturedP as CoroutineScope
                        val deferred = j5.k_2(true)
                        deferred.C(null)
                        val currentState = dataStore.p.f()
                        // A c_2 current state is sent as an n0_2 built from its a field; every
                        // other state goes into the message as it is.
                        val messageState = if (currentState is y.c_2) n0_2(currentState.a) else currentState
                        val message = m0_2(capturedR as Function2<*, *, *>, deferred, messageState, scope.coroutineContext)
                        val actor = dataStore.t
                        val sendResult = actor.m.i(message)
                        // An l5.h_2 result is a failure: its a cause is thrown if present, and
                        // otherwise a ClosedSendChannelException.
                        if (sendResult is l5.h_2) {
                            val cause = sendResult.a
                            if (cause != null) throw cause
                            throw ClosedSendChannelException("Channel was closed normally")
                        }
                        // A result that is neither l5.h_2 nor l5.i_2 counts as accepted; an l5.i_2
                        // result ends in the Check failed error.
                        if (sendResult !is l5.i_2) {
                            // getAndIncrement returns the old count, so only the send that moves
                            // it from 0 to 1 launches the b3.b_2 block on actor.k; later sends
                            // only raise the count.
                            if ((actor.n as w0.s_2).j.let { (it as AtomicInteger).getAndIncrement() } == 0) {
                                u_2.f(actor.k, b3.b_2(actor, null, 8))
                            }
                            label = 1
                            val awaited = deferred.S(this)
                            // Unlike the other cases, the awaited value is returned as it is
                            // instead of Unit.
                            return if (awaited === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else awaited
                        }
                        error("Check failed.")
                    }
                    // On resume, the awaited value becomes the result, or its failure is thrown.
                    1 -> return result.getOrThrow()
                    else -> error("call to 'resume' before 'invoke' with coroutine")
                }
            }
        }
    }

    /** Builds the downstream flow chain for case 3 and collects it into [collector]. */
    private fun buildAndRun(dataStore: c0_2, state: v0_2, collector: m5.e_2): Any {
        // Three d0_2 stages nest over the state flow, each taking the previous one as input, with
        // state bound into the third; the chain is then wrapped and given a completion block over
        // dataStore.
        val stateFlow = dataStore.p.j
        val readBlock = y.m_2(dataStore, null, 0)
        val firstStage = d0_2(1, readBlock, stateFlow)
        val transformBlock = y.n_2(2, null)
        val secondStage = d0_2(3, firstStage, transformBlock)
        val stateBlock = m4.b_2(state, null, 2)
        val thirdStage = d0_2(2, secondStage, stateBlock)
        val wrapped = w0.s_2(thirdStage)
        val completionBlock = y.o_2(dataStore, null)
        val finalFlow = m5.i_2(wrapped, completionBlock)
        // The captured references are cleared before collecting, and label 3 makes a later resume
        // just finish.
        capturedP = null
        capturedQ = null
        label = 3
        // An m5.s_2 collector is not collected into; its j field is thrown instead.
        if (collector is m5.s_2) throw collector.j
        val collectResult = finalFlow.n(collector, this)
        // As in case 2, only COROUTINE_SUSPENDED is passed up, and every other result ends with
        // Unit.
        if ((if (collectResult !== COROUTINE_SUSPENDED) Unit else collectResult) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        return Unit
    }
}
