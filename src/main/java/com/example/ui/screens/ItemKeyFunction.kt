/*
 * Adapts an item key function to index lookup; an index outside items throws.
 */
package com.example.ui.screens

/** Maps a lazy list index to the key of the item at that index. */
private class ItemKeyFunction(
    private val key: Function1<Any?, Any>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
