/*
 * Queries top-level registrations for documents whose tournamentId field matches, in one read; a
 * failed query throws from await.
 */
package com.example.data.repository

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.tasks.await

suspend fun PlatformRepository.fetchTournamentRegistrationsFirestore(tournamentId: String): QuerySnapshot {
    return FirebaseFirestore.getInstance().collection("tournament_registrations").whereEqualTo("tournamentId", tournamentId).get().await()
}
