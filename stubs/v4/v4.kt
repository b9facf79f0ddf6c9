// Stand-in for the coroutine library's dispatcher key under the short name the data store lambda uses.
package v4

import kotlin.coroutines.ContinuationInterceptor

object c_2 {
    val j = ContinuationInterceptor
}
