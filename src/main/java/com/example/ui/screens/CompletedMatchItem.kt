/*
 * One finished match on the matches screen: the tournament, the user's ticket for it and, once the
 * results are in, the user's placing, kills and winnings.
 */
package com.example.ui.screens

import com.example.data.model.MatchStat
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant

data class CompletedMatchItem(
    val tournament: Tournament,
    val participant: TournamentParticipant?,
    val stat: MatchStat?,
)
