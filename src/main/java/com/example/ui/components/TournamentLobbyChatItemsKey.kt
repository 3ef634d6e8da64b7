/*
 * Turns a list index into a key by applying key to that item.
 */
package com.example.ui.components

internal class TournamentLobbyChatItemsKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(p1: Int): Any = key(items[p1])
}
