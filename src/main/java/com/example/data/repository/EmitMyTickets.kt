/*
 * Streams the user's tournament tickets from the local database into the collector, or a single
 * empty list when there is no usable user id.
 */
package com.example.data.repository

import com.example.data.model.TournamentParticipant
import com.example.data.model.User
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun FlowCollector<List<TournamentParticipant>>.emitMyTickets(repository: PlatformRepository, user: User?) {
    // Guest sessions and missing ids get no tickets
    val cleanUid = user?.id?.takeIf { it.isNotBlank() && !repository.isGuestSessionUid(it) }
    if (cleanUid != null) {
        emitAll(repository.db.tournamentParticipantDao().getMyTickets(cleanUid))
    } else {
        // Emitting one empty list still gives collectors a value.
        emitAll(flowOf(emptyList()))
    }
}
