/*
 * Maps a list index to key(items[index]); an out-of-range index throws.
 */
package com.example.ui.screens

class CompletedItemKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
