// Stand-in for the coroutine library's channel flow under the short name the data store lambda uses.
package n5

import kotlinx.coroutines.channels.BufferOverflow
import kotlin.coroutines.CoroutineContext

class b_2(val block: Function2<*, *, *>, val j: CoroutineContext, val k: Int, val l: BufferOverflow)
