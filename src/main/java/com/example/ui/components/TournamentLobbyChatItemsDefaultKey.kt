/*
 * Maps every chat item to a null key, whatever its value.
 */
package com.example.ui.components

internal object TournamentLobbyChatItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
