/*
 * Maps a list index to the key of the item there.
 */
package com.example.ui.screens

private class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
