/*
 * Copies the user's tournament registrations from a Firestore query into local state. Each
 * document with a non-blank tournamentId is saved as a joined preference for userId and collected
 * into a set. The set is merged into the repository's shared userRegisteredTournamentIds, and
 * matching local tournament rows are marked joined. Exceptions are logged and swallowed.
 */
package com.example.data.repository

import android.util.Log
import com.google.firebase.firestore.QuerySnapshot

internal class UserRegsFsSync(private val snapshot: QuerySnapshot, private val repository: PlatformRepository, private val userId: String) {

    suspend fun run() {
        try {
            val idSet = mutableSetOf<String>()
            for (doc in snapshot.documents) {
                val tournamentId = doc.getString("tournamentId")
                if (!tournamentId.isNullOrBlank()) {
                    idSet.add(tournamentId)
                    // Update preference locally
                    repository.saveJoinedTournamentPref(userId, tournamentId)
                }
            }

            // No usable ids means no preferences were saved, and the shared set and database stay
            // untouched.
            if (idSet.isEmpty()) return

            repository.userRegisteredTournamentIds.addAll(idSet)

            // Update tournament entities locally
            val localList = repository.db.tournamentDao().getAllSync()
            for (tournament in localList) {
                // Checks the whole shared set, so ids added before this call also apply. Rows
                // already joined with at least one filled slot are skipped: filledSlots 0 becomes
                // 1, 4 stays 4.
                if (repository.userRegisteredTournamentIds.contains(tournament.id) && (!tournament.joined || tournament.filledSlots < 1)) {
                    val updatedFilled = kotlin.math.max(tournament.filledSlots, 1)
                    repository.db.tournamentDao().update(tournament.copy(joined = true, filledSlots = updatedFilled))
                    Log.i("PlatformRepository", "Synchronized joined status across devices from Firestore for tournament: ${tournament.title} -> true")
                }
            }
        } catch (e: Exception) {
            Log.w("PlatformRepository", "Notice syncing user Firestore tournament registrations: ${e.message}")
        }
    }
}
