/*
 * Turns a Firestore query snapshot into Tournament objects, dropping documents that fail to parse
 * or are mock seeds. It then hands the result to the repository's merge-sync under the given
 * source tag. Any failure is logged and swallowed.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Tournament
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun syncFirestoreSnapshot(
    snapshot: QuerySnapshot?,
    repository: PlatformRepository,
    collName: String,
    sourceTag: String
) {
    try {
        // Uses the signed-in Firebase user first, and asks the repository on the IO dispatcher
        // only when no user is signed in.
        val currentUid = FirebaseAuth.getInstance().currentUser?.uid
            ?: withContext(Dispatchers.IO) { repository.currentUserIdLookup() }

        val list = mutableListOf<Tournament>()
        // A null or empty snapshot leaves the list empty, and that empty list is still passed to
        // the sync below.
        if (snapshot != null && !snapshot.isEmpty) {
            snapshot.documents.forEach { doc ->
                val t = repository.parseTournamentFromFirestoreDoc(doc, currentUid)
                // Skip mock seeds so they don't appear
                if (t != null && !repository.isMockTournament(t.id, t.title)) {
                    list.add(t)
                }
            }
        }

        Log.i("PlatformRepository", "Firestore [$collName] onSnapshot: extracted ${list.size} tournament(s)")
        repository.syncMergedTournamentsToDb(sourceTag, list)
    } catch (e: Exception) {
        Log.e("PlatformRepository", "Error parsing Firestore $collName", e)
    }
}
