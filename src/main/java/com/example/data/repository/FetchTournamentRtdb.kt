/*
 * Reads one tournament node under tournamentsRef once, suspending until the snapshot arrives.
 */
package com.example.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.tasks.await

suspend fun PlatformRepository.fetchTournamentRtdb(tournamentId: String): DataSnapshot {
    return tournamentsRef.child(tournamentId).get().await()
}
