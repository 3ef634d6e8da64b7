/*
 * Turns a function from a session to its content type into a function from a list position to that
 * session's content type.
 */
package com.example.ui.screens

import com.example.ui.viewmodel.ChatSession

// ─────────────────────────────────────────────────────────────────────────────
// SessionItemContentType
// Thin wrapper so we can pass `contentType` to LazyColumn items{}.
// ─────────────────────────────────────────────────────────────────────────────

class SessionItemContentType(
    private val contentType: (ChatSession) -> Any?,
    private val items: List<ChatSession>
) : (Int) -> Any? {
    /**
     * An index outside items throws, so callers must pass positions of this same list.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
