/*
 * Listens for Realtime Database value changes on tournament data and hands each snapshot to the
 * repository for parsing and merging. Each change raises the repository's syncing flag at once,
 * then the work runs in repositoryScope on the IO dispatcher, in turn with the other tournament
 * events (tournamentEventOrder); here the flag is lowered only on failure or cancellation, not
 * after a successful merge.
 */
package com.example.data.repository

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Appears in log lines and is passed with each parsed batch to syncMergedTournamentsToDb.
 */
class TournamentsRtdbListener(
    private val repository: PlatformRepository,
    private val sourceTag: String,
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        repository._isSyncing.value = true
        repository.inTurn(tournamentEventOrder) {
            try {
                // Falls back to the locally cached user when nobody is signed in to Firebase.
                val uid = FirebaseAuth.getInstance().currentUser?.uid
                    ?: withContext(Dispatchers.IO) { repository.db.userDao().getUserSync()?.id }
                // uid stays null if no user is signed in or cached.
                val tournaments = repository.extractTournamentsFromDataSnapshot(snapshot, uid)
                Log.i("PlatformRepository", "RTDB [$sourceTag] onDataChange: parsed ${tournaments.size} tournament(s)")
                repository.syncMergedTournamentsToDb(sourceTag, tournaments)
            } catch (e: Exception) {
                Log.w("PlatformRepository", "Notice processing RTDB tournaments ($sourceTag): ${e.message}")
                repository._isSyncing.value = false
            }
        }
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w("PlatformRepository", "Firebase Realtime DB ($sourceTag) tournament sync notice: ${error.message}.")
        repository._isSyncing.value = false
    }
}
