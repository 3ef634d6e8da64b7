/*
 * One message of a tournament's lobby chat: who sent it (id and display name), the text and when
 * (epoch millis).
 */
package com.example.data.model

data class TournamentChatMessage(
    val id: String = "",
    val senderId: String = "",
    val senderName: String = "",
    val text: String = "",
    val timestamp: Long = 0L
)
