/*
 * Maps a list index to contentType(items[index]), which may be null; an out-of-range index throws.
 */
package com.example.ui.screens

class TicketItemContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
