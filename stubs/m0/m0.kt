// Stand-in for the coroutine library's flow stages (onStart, takeWhile, dropWhile) under the short name the data
// store lambda uses; hands on to kotlinx.coroutines.
@file:Suppress("UNCHECKED_CAST")

package m0

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

/** Type 1 runs [a] when flow [b] starts; type 3 takes from [a] while [b] holds; type 2 drops from [a] while it holds. */
class d0_2(type: Int, a: Any, b: Any) : Flow<Any?> by when (type) {
    1 -> (b as Flow<Any?>).onStart { (a as suspend (Any?) -> Any?)(this) }
    3 -> (a as Flow<Any?>).takeWhile(b as suspend (Any?) -> Boolean)
    else -> (a as Flow<Any?>).dropWhile(b as suspend (Any?) -> Boolean)
}
