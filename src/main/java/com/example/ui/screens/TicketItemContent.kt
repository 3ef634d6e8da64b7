/*
 * Draws one tournament row of a lazy list by index. The row is paired with the user's ticket and
 * wired so that taps give haptic feedback. A pass tap writes the tournament into shared state, and
 * a row tap navigates by id.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.example.data.model.LiquidGlassConfig
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant

class TicketItemContent(
    private val items: List<Tournament>,
    private val haptic: HapticFeedback,
    private val onNavigateToTournament: (String) -> Unit,
    private val myTickets: State<List<TournamentParticipant>>,
    private val liquidGlassConfig: State<LiquidGlassConfig>,
    private val passModalTournament: MutableState<Tournament?>
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items or this throws.
        val tournament = items[index]

        // The user's ticket for this tournament, if any
        val participant =
            remember(myTickets.value, tournament.id) {
                myTickets.value.find {

                    // If several tickets share this tournament, find keeps the first.
                    it.tournamentId ==
                            tournament.id
                }
            }

        // Glass styling needs both enableLiquidGlass and glassCards true, and both handlers give
        // the same haptic tick before acting.
        UpcomingJoinedRow(

            tournament = tournament,

            participant = participant,

            useLiquidGlass =

                liquidGlassConfig.value.enableLiquidGlass &&
                        liquidGlassConfig.value.glassCards,

            config = liquidGlassConfig.value,

            onShowPassClick = {

                haptic.performHapticFeedback(
                    HapticFeedbackType.TextHandleMove
                )

                passModalTournament.value =
                    tournament
            },

            onClick = {

                haptic.performHapticFeedback(
                    HapticFeedbackType.TextHandleMove
                )

                onNavigateToTournament(
                    tournament.id
                )
            }
        )
    }
}
