/*
 * Loads one tournament's participants subcollection from Firestore once, suspending until done; a
 * failed query is thrown from await.
 */
package com.example.data.repository

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.tasks.await

suspend fun PlatformRepository.fetchTournamentParticipantsFirestore(tournamentId: String): QuerySnapshot {
    return FirebaseFirestore.getInstance().collection("tournaments").document(tournamentId).collection("participants").get().await()
}
