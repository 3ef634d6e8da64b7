/*
 * The details of one tournament: artwork, schedule, entry fee and slots, the prize pool as a pie
 * chart with the rank prizes, the rules and the players in its lobby, and the join button. While
 * the tournament is not stored yet (it is fetched when missing) the details skeleton shows. The
 * join button only asks the view model to open the slot picker (openSlotPicker).
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.Tournament
import com.example.data.repository.watchTournament
import com.example.ui.components.TournamentPrizePieChart
import com.example.ui.theme.CardShape24
import com.example.ui.viewmodel.PlatformViewModel

/** The ranked prizes the tournament pays, with the kill bounty last; ranks without a prize are left out. */
fun rankPrizes(t: Tournament): List<RankPrize> = listOf(
    RankPrize("#1", t.rank1Prize),
    RankPrize("#2", t.rank2Prize),
    RankPrize("#3", t.rank3Prize),
    RankPrize("#4 - #10", t.rank4To10Prize),
    RankPrize("Per kill", t.killBounty),
).filter { it.amount > 0.0 }

@Composable
fun TournamentDetailsScreen(viewModel: PlatformViewModel, tournamentId: String?, onBack: () -> Unit) {
    LaunchedEffect(tournamentId) { viewModel.selectTournament(tournamentId) }
    DisposableEffect(tournamentId) {
        val stop = tournamentId?.let { viewModel.repository.watchTournament(it) }
        onDispose { stop?.invoke() }
    }
    val selected by viewModel.selectedTournament.collectAsState()
    val tournament = selected?.takeIf { it.id == tournamentId }
    if (tournament == null) {
        com.example.ComposableSingletons.MainActivityLambdas.tournamentDetailsSkeleton()
        return
    }
    val lobbyFlow = remember(tournament.id) { viewModel.repository.db.tournamentParticipantDao().getParticipantsByTournament(tournament.id) }
    val lobby by lobbyFlow.collectAsState(initial = emptyList())
    val full = tournament.maxSlots > 0 && tournament.filledSlots >= tournament.maxSlots

    LazyColumn(
        modifier = Modifier.fillMaxSize().statusBarsPadding().testTag("TournamentDetailsScreen"),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 180.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                Column(Modifier.weight(1f)) {
                    Text(tournament.title, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                    Text(
                        listOf(tournament.displayTournamentId, tournament.game, tournament.status).filter { it.isNotBlank() }.joinToString(" • "),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp
                    )
                }
            }
        }
        if (tournament.displayImageUrl.isNotBlank()) {
            item {
                AsyncImage(
                    model = tournament.displayImageUrl,
                    contentDescription = tournament.title,
                    modifier = Modifier.fillMaxWidth().height(180.dp).clip(CardShape24),
                    contentScale = ContentScale.Crop
                )
            }
        }
        item {
            DetailsCard {
                InfoLine("Starts", tournament.dateTimeStr.ifBlank { "To be announced" })
                InfoLine("Entry fee", "₹${"%.0f".format(tournament.entryFee)}")
                InfoLine("Slots", "${tournament.filledSlots}/${tournament.maxSlots}")
                listOf("Format" to tournament.format, "Mode" to tournament.matchMode, "Map" to tournament.mapType, "Perspective" to tournament.perspective)
                    .filter { it.second.isNotBlank() }.forEach { InfoLine(it.first, it.second) }
            }
        }
        item {
            DetailsCard {
                Text("Prize pool ₹${"%.0f".format(tournament.prizePool)}", fontWeight = FontWeight.Bold)
                TournamentPrizePieChart(tournament, modifier = Modifier.fillMaxWidth())
                rankPrizes(tournament).forEach { InfoLine(it.rank, "₹${"%.0f".format(it.amount)}") }
            }
        }
        if (tournament.rules.isNotBlank()) {
            item {
                DetailsCard {
                    Text("Rules", fontWeight = FontWeight.Bold)
                    Text(tournament.rules, fontSize = 13.sp)
                }
            }
        }
        if (lobby.isNotEmpty()) {
            item { Text("Players (${lobby.size})", fontWeight = FontWeight.Bold) }
            items(lobby, key = { it.id }) { p -> InfoLine("Slot #${p.slotNumber}", p.inGameName.ifBlank { p.username }) }
        }
        item {
            Button(
                onClick = { viewModel.openSlotPicker(tournament.id) },
                enabled = tournament.joined || !full,
                modifier = Modifier.fillMaxWidth().height(52.dp).testTag("join_tournament_button")
            ) {
                Text(
                    text = when {
                        tournament.joined -> "VIEW MY SLOT"
                        full -> "SLOTS FULL"
                        else -> "JOIN • ₹${"%.0f".format(tournament.entryFee)}"
                    },
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Composable
private fun DetailsCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = CardShape24,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
    }
}

@Composable
private fun InfoLine(label: String, value: String) {
    Row(Modifier.fillMaxWidth()) {
        Text(label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        Text(value, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
    }
}
