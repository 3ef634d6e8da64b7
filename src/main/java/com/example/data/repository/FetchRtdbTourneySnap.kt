/*
 * Suspending one-time read of a tournament's node under the tournaments reference.
 */
package com.example.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.tasks.await

private suspend fun PlatformRepository.fetchRtdbTourneySnap(tournamentId: String): DataSnapshot =
    tournamentsRef.child(tournamentId).get().await()
