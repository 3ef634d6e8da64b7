/*
 * Draws one row of a tournament chat list. It takes the item at the row index as a chat message,
 * decides whether the current user sent it, and draws a bubble for it.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TournamentLobbyChatItemContent(
    private val items: List<Any?>,
    private val currentUser: com.example.data.model.User?,
    private val timeFormatter: java.text.SimpleDateFormat
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val msg = items[index] as com.example.data.model.TournamentChatMessage
        // With no current user, a message counts as your own when its sender name is "You", in any
        // case.
        val isOwn = if (currentUser != null) msg.senderId == currentUser.id else msg.senderName.equals("You", ignoreCase = true)
        ChatMessageBubble(msg, isOwn, timeFormatter)
    }
}
