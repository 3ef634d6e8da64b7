/*
 * The support chat's state: the chat sessions of the drawer, the open session and the messages of
 * each session. A player message goes to GeminiSupportService.getResponse with the history of its
 * own session and a summary of the signed-in player; the reply lands in the session it was asked
 * in, even if the player switched sessions meanwhile.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.api.GeminiSupportService
import com.example.data.repository.PlatformRepository
import com.example.data.repository.RepositoryManager
import com.example.ui.screens.ChatMessage
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** One chat of the drawer; the title is the start of its first question. */
data class ChatSession(val id: String, val title: String)

class CustomerSupportViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: PlatformRepository = RepositoryManager.getInstance(application).repository

    private val _sessions = MutableStateFlow<List<ChatSession>>(emptyList())
    val sessions: StateFlow<List<ChatSession>> = _sessions

    private val _currentSessionId = MutableStateFlow<String?>(null)
    val currentSessionId: StateFlow<String?> = _currentSessionId

    private val history = MutableStateFlow<Map<String, List<ChatMessage>>>(emptyMap())

    /** Sessions waiting for a reply. */
    private val pending = MutableStateFlow<Set<String>>(emptySet())

    val messages: StateFlow<List<ChatMessage>> = combine(history, _currentSessionId) { all, id -> all[id].orEmpty() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val isTyping: StateFlow<Boolean> = combine(pending, _currentSessionId) { waiting, id -> id in waiting }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** Adds an empty chat to the drawer; switching to it is the caller's step. */
    fun newSession(): ChatSession {
        val session = ChatSession(UUID.randomUUID().toString(), NEW_CHAT_TITLE)
        _sessions.update { listOf(session) + it }
        return session
    }

    fun switchSession(id: String) {
        if (_sessions.value.any { it.id == id }) _currentSessionId.value = id
    }

    fun deleteSession(id: String) {
        _sessions.update { list -> list.filterNot { it.id == id } }
        history.update { it - id }
        if (_currentSessionId.value == id) _currentSessionId.value = _sessions.value.firstOrNull()?.id
    }

    /** Asks the assistant in the open session, opening a new one when none is open. */
    fun sendMessage(text: String) {
        val question = text.trim()
        if (question.isEmpty()) return
        val sessionId = _currentSessionId.value ?: newSession().id.also { _currentSessionId.value = it }
        val previous = history.value[sessionId].orEmpty()
        if (previous.isEmpty()) {
            _sessions.update { list -> list.map { if (it.id == sessionId) it.copy(title = question.take(TITLE_LENGTH)) else it } }
        }
        append(sessionId, ChatMessage(isUser = true, text = question))
        pending.update { it + sessionId }
        viewModelScope.launch {
            val reply = try {
                GeminiSupportService.getResponse(
                    userMessage = question,
                    previousMessages = previous.map { it.text to it.isUser },
                    userContextSummary = playerContextSummary()
                )
            } finally {
                pending.update { it - sessionId }
            }
            // A session deleted while waiting takes its reply with it.
            if (_sessions.value.any { it.id == sessionId }) append(sessionId, ChatMessage(isUser = false, text = reply))
        }
    }

    /** Leaving the screen drops the chats that were opened but never used. */
    fun onScreenExit() {
        val used = history.value.filterValues { it.isNotEmpty() }.keys
        _sessions.update { list -> list.filter { it.id in used } }
        if (_currentSessionId.value !in used) _currentSessionId.value = _sessions.value.firstOrNull()?.id
    }

    private fun append(sessionId: String, message: ChatMessage) {
        history.update { it + (sessionId to it[sessionId].orEmpty() + message) }
    }

    /**
     * The player context the assistant's offline reply reads back: name, wallet, joined matches
     * and Free Fire ID, in the "Key: value" form it parses. None for a guest.
     */
    private suspend fun playerContextSummary(): String? {
        val user = repository.db.userDao().getUserSync() ?: return null
        if (repository.isGuestSessionUid(user.id)) return null
        val joined = repository.db.tournamentParticipantDao().getMyTicketsSync(user.id).size
        val ign = user.inGameName.ifBlank { "not set" }
        val ffId = user.freeFireId.ifBlank { "Not linked" }
        val wallet = String.format(Locale.US, "%.2f", user.balance)
        return "User: ${user.username} (IGN: $ign), Wallet: ₹$wallet, Joined Matches: $joined, Free Fire ID: $ffId"
    }

    private companion object {
        const val NEW_CHAT_TITLE = "New chat"
        const val TITLE_LENGTH = 40
    }
}
