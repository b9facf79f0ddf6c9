// Stand-in for the coroutine library's closed-channel error under the short name the data store lambda uses.
package d0

typealias q_2 = kotlinx.coroutines.channels.ClosedSendChannelException
