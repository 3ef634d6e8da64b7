/*
 * Does the same registration sync as the Firestore path, but reads tournamentId from each child of
 * a Realtime Database snapshot. Each non-blank id is saved as a joined preference and merged into
 * the repository's shared userRegisteredTournamentIds. Local tournaments in that set are then set
 * to joined. Failures end up only in a warning log.
 */
package com.example.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot

internal class UserRegsRtdbSync(private val snapshot: DataSnapshot, private val repository: PlatformRepository, private val userId: String) {

    suspend fun run() {
        try {
            val idSet = mutableSetOf<String>()
            snapshot.children.forEach { child ->
                val tournamentId = child.child("tournamentId").getValue(String::class.java)
                if (!tournamentId.isNullOrBlank()) {
                    idSet.add(tournamentId)
                    // Update preference locally
                    repository.saveJoinedTournamentPref(userId, tournamentId)
                }
            }

            // This returns from run itself; with no ids, the DAO is never queried.
            if (idSet.isEmpty()) return@run

            repository.userRegisteredTournamentIds.addAll(idSet)

            // Update tournament entities locally
            val localList = repository.db.tournamentDao().getAllSync()
            for (tournament in localList) {
                // Only rows that are unjoined or have filledSlots below 1 are written, which
                // avoids needless updates. Example: joined with filledSlots 3 is left as is.
                if (repository.userRegisteredTournamentIds.contains(tournament.id) && (!tournament.joined || tournament.filledSlots < 1)) {
                    val updatedFilled = kotlin.math.max(tournament.filledSlots, 1)
                    repository.db.tournamentDao().update(tournament.copy(joined = true, filledSlots = updatedFilled))
                    Log.i("PlatformRepository", "Synchronized joined status across devices for tournament: ${tournament.title} -> true")
                }
            }
        } catch (e: Exception) {
            Log.w("PlatformRepository", "Notice syncing user tournament registrations: ${e.message}")
        }
    }
}
