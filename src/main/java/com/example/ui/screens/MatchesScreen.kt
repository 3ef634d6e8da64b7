/*
 * The matches screen: the user's joined tournaments that are still to be played (TicketItemContent
 * rows with the entry-pass modal) and the finished ones (CompletedItemContent rows), under two
 * tabs. Skeleton cards show until the first tournament sync has landed.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import com.example.ui.components.stretchOverscroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant
import com.example.ui.viewmodel.PlatformViewModel

private fun Tournament.isFinished() =
    status.equals("COMPLETED", ignoreCase = true) || status.equals("CANCELLED", ignoreCase = true)

@Composable
fun MatchesScreen(viewModel: PlatformViewModel, onOpenTournament: (String) -> Unit) {
    val tournaments by viewModel.repository.tournaments.collectAsState(initial = emptyList())
    val synced by viewModel.tournamentsSynced.collectAsState()
    val myTickets = viewModel.myTickets.collectAsState()
    val liquidGlassConfig = viewModel.liquidGlassConfig.collectAsState()
    val passModalTournament = remember { mutableStateOf<Tournament?>(null) }
    var tab by rememberSaveable { mutableIntStateOf(0) }
    val haptic = LocalHapticFeedback.current

    val ticketIds = myTickets.value.map { it.tournamentId }.toSet()
    val joined = tournaments.filter { it.joined || it.id in ticketIds }.sortedWith(TournamentSequenceComparator())
    val upcoming = joined.filterNot { it.isFinished() }
    val completed = joined.filter { it.status.equals("COMPLETED", ignoreCase = true) }
        .map { t -> CompletedMatchItem(t, myTickets.value.firstOrNull { it.tournamentId == t.id }, null) }

    Column(Modifier.fillMaxSize().statusBarsPadding().testTag("MatchesScreen")) {
        Text("My Matches", modifier = Modifier.padding(16.dp), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        TabRow(selectedTabIndex = tab) {
            Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text("Upcoming (${upcoming.size})") })
            Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text("Completed (${completed.size})") })
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().stretchOverscroll(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 180.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            when {
                !synced && joined.isEmpty() -> items(3, itemContent = MatchesScreenLambdas.tournamentCardSkeletonItem)
                tab == 0 && upcoming.isEmpty() -> item { EmptyMatches("No upcoming matches. Join a tournament from Home.") }
                tab == 1 && completed.isEmpty() -> item { EmptyMatches("No completed matches yet.") }
                tab == 0 -> {
                    val content = TicketItemContent(upcoming, haptic, onOpenTournament, myTickets, liquidGlassConfig, passModalTournament)
                    items(
                        count = upcoming.size,
                        key = TicketItemKeyLambda({ (it as Tournament).id }, upcoming),
                        contentType = TicketItemContentTypeLambda(TicketItemNullLambda, upcoming)
                    ) { index -> content(this, index) }
                }
                else -> {
                    val content = CompletedItemContent(completed)
                    items(
                        count = completed.size,
                        key = CompletedItemKeyLambda({ (it as CompletedMatchItem).tournament.id }, completed),
                        contentType = CompletedItemContentTypeLambda(CompletedItemNullLambda, completed)
                    ) { index -> content(this, index) }
                }
            }
        }
    }

    passModalTournament.value?.let { t ->
        PassModal(t, myTickets.value.firstOrNull { it.tournamentId == t.id }) { passModalTournament.value = null }
    }
}

@Composable
private fun EmptyMatches(text: String) {
    Column(Modifier.fillMaxWidth().padding(vertical = 40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
    }
}

/** The entry pass of a joined tournament: ticket code, slot, in-game name and the room to enter. */
@Composable
private fun PassModal(tournament: Tournament, ticket: TournamentParticipant?, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.testTag("pass_modal"),
        title = { Text(tournament.title, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = ticket?.ticketCode?.ifBlank { null } ?: "PASS-${tournament.displayTournamentId}",
                    fontWeight = FontWeight.ExtraBold,
                    fontSize = 16.sp
                )
                if (ticket != null) {
                    Text("Slot #${ticket.slotNumber} • ${ticket.inGameName.ifBlank { ticket.username }}")
                    if (ticket.characterId.isNotBlank()) Text("Game ID: ${ticket.characterId}", fontSize = 12.sp)
                }
                Text(tournament.dateTimeStr, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                Spacer(Modifier.height(4.dp))
                if (tournament.roomId.isNotBlank()) {
                    CopyableLine("Room ID", tournament.roomId, MatchesScreenLambdas.copyRoomIdIcon)
                    CopyableLine("Password", tournament.roomPassword, MatchesScreenLambdas.copyPasswordIcon)
                } else {
                    Text("The room ID and password appear here before the match starts.", fontSize = 12.sp)
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } }
    )
}
