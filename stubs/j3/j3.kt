// Stand-in for the language's no-branch-matched error under the short name the data store lambda uses.
package j3

typealias a_2 = NoWhenBranchMatchedException
