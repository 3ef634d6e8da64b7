/*
 * Turns a list index into a content type by applying contentType to items at that index.
 */
package com.example.ui.components

internal class TournamentLobbyChatItemsContentType(private val contentType: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
