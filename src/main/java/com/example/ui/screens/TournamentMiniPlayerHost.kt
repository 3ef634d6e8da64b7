/*
 * Shows the mini player over every screen for the joined tournament the view model offers
 * (miniPlayerTournaments): the one at the active index, with the user's slot, stepping through
 * the others with the player's previous and next actions.
 */
package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.example.ui.components.TournamentMiniPlayer
import com.example.ui.viewmodel.PlatformViewModel
import dev.chrisbanes.haze.HazeState

@Composable
fun TournamentMiniPlayerHost(
    viewModel: PlatformViewModel,
    hazeState: HazeState?,
    onOpenTournament: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val tournaments by viewModel.miniPlayerTournaments.collectAsState()
    val index by viewModel.activeMiniPlayerIndex.collectAsState()
    val tickets by viewModel.myTickets.collectAsState()
    if (tournaments.isEmpty()) return
    val tournament = tournaments[index.mod(tournaments.size)]
    TournamentMiniPlayer(
        tournament = tournament,
        slotNumber = tickets.firstOrNull { it.tournamentId == tournament.id }?.slotNumber,
        matchCount = tournaments.size,
        hazeState = hazeState,
        onTournamentClick = onOpenTournament,
        onPreviousMatch = { viewModel.stepMiniPlayer(-1) },
        onNextMatch = { viewModel.stepMiniPlayer(1) },
        modifier = modifier
    )
}
