/*
 * A tournament lobby's chat: the messages in order, each drawn by TournamentLobbyChatItemContent as
 * your own or someone else's bubble, keyed by message id. The host passes the messages and the
 * signed-in user.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.TournamentChatMessage
import com.example.data.model.User
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
fun TournamentLobbyChat(messages: List<TournamentChatMessage>, currentUser: User?, modifier: Modifier = Modifier) {
    val timeFormatter = remember { SimpleDateFormat("hh:mm a", Locale.getDefault()) }
    val items: List<Any?> = messages
    val itemContent = remember(items, currentUser) { TournamentLobbyChatItemContent(items, currentUser, timeFormatter) }
    LazyColumn(modifier, contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)) {
        items(
            count = items.size,
            key = TournamentLobbyChatItemsKey({ (it as TournamentChatMessage).id }, items),
            contentType = TournamentLobbyChatItemsContentType({ "lobby_message" }, items),
        ) { index -> itemContent(this, index) }
    }
}
