/*
 * One message of a support chat: the player's question (isUser) or the assistant's reply.
 */
package com.example.ui.screens

data class ChatMessage(val isUser: Boolean, val text: String)
