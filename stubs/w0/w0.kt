// Stand-in for the data store library's holder of a value, which as a flow gives the value of each data state of
// the flow it holds, under the short name the data store lambda uses.
package w0

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class s_2(val j: Any) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) =
        (j as Flow<*>).collect { if (it is y.c_2) collector.emit(it.b) }
}
