/*
 * Where the tournament data comes from. Shared listeners: the Realtime Database nodes tournaments,
 * matches and all_tournaments (TournamentsRtdbListener) and the Firestore collections tournaments,
 * matches, all_tournaments and admin_tournaments (syncFirestoreSnapshot) - the stores saveTournament
 * writes - plus the cross-panel SyncManager observer. Per user: their joinedTournaments node
 * (users/{uid}/joinedTournaments/{tournamentId}), their registrations in the Realtime Database
 * (user_registrations/{uid}/{tournamentId}) and in Firestore (tournament_registrations, field
 * userId). fetchTournamentsFromServer reads the shared sources once, for a refresh. These
 * listeners' events are applied one at a time in arrival order (tournamentEventOrder), and the
 * joined-state writes hold the merge's lock, so neither overwrites the other with an older state.
 */
package com.example.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull

internal val tournamentEventOrder = Mutex()

private fun PlatformRepository.rtdbTournamentSources() = listOf(
    tournamentsRef to RTDB_TOURNAMENTS_TAG,
    matchesRef to RTDB_MATCHES_TAG,
    allTournamentsRef to RTDB_ALL_TOURNAMENTS_TAG,
)

private val FS_TOURNAMENT_SOURCES = listOf(
    "tournaments" to FS_TOURNAMENTS_TAG,
    "matches" to FS_MATCHES_TAG,
    "all_tournaments" to FS_ALL_TOURNAMENTS_TAG,
    "admin_tournaments" to FS_ADMIN_TOURNAMENTS_TAG,
)

/** The shared tournament listeners; they live as long as the repository. */
internal fun PlatformRepository.startTournamentRealtimeSync() {
    rtdbTournamentSources().forEach { (ref, tag) -> ref.addValueEventListener(TournamentsRtdbListener(this, tag)) }
    FS_TOURNAMENT_SOURCES.forEach { (collection, tag) ->
        firestore.collection(collection).addSnapshotListener { snapshot, error ->
            // A failed listen says nothing about the collection, so it must not clear the list.
            if (error == null) inTurn(tournamentEventOrder) { syncFirestoreSnapshot(snapshot, this@startTournamentRealtimeSync, collection, tag) }
        }
    }
    startCrossPanelSyncObserver()
}

/** The signed-in user's joined-tournament listeners; the returned call detaches them. */
internal fun PlatformRepository.startUserTournamentSync(userId: String): () -> Unit {
    userRegisteredTournamentIds.addAll(loadJoinedTournamentPrefs(userId))
    val joinedRef = usersRef.child(userId).child("joinedTournaments")
    val regsRef = getRtdb().getReference("user_registrations").child(userId)
    val onJoined = userListener { syncJoinedTournaments(it, userId) }
    val onRegs = userListener { UserRegsRtdbSync(it, this, userId).run() }
    joinedRef.addValueEventListener(onJoined)
    regsRef.addValueEventListener(onRegs)
    val fsRegs = firestore.collection("tournament_registrations").whereEqualTo("userId", userId)
        .addSnapshotListener { snapshot, error ->
            if (snapshot != null && error == null) inTurn(tournamentEventOrder) {
                tournamentSyncMutex.withLock { UserRegsFsSync(snapshot, this@startUserTournamentSync, userId).run() }
            }
        }
    return {
        joinedRef.removeEventListener(onJoined)
        regsRef.removeEventListener(onRegs)
        fsRegs.remove()
    }
}

private fun PlatformRepository.userListener(handle: suspend (DataSnapshot) -> Unit) = object : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) = inTurn(tournamentEventOrder) { tournamentSyncMutex.withLock { handle(snapshot) } }

    override fun onCancelled(error: DatabaseError) {
        Log.w("PlatformRepository", "Joined tournaments listener notice: ${error.message}")
    }
}

/** One read of every shared tournament source, merged as the listeners merge them. */
internal suspend fun PlatformRepository.fetchTournamentsFromServer() {
    val uid = ActiveUidResolver(this).resolve()
    rtdbTournamentSources().forEach { (ref, tag) ->
        try {
            val snapshot = withTimeoutOrNull(5_000L) { ref.get().await() } ?: return@forEach
            syncMergedTournamentsToDb(tag, extractTournamentsFromDataSnapshot(snapshot, uid))
        } catch (e: Exception) {
            Log.w("PlatformRepository", "Tournament fetch ($tag) failed: ${e.message}")
        }
    }
    FS_TOURNAMENT_SOURCES.forEach { (collection, tag) ->
        try {
            val snapshot = withTimeoutOrNull(5_000L) { firestore.collection(collection).get().await() } ?: return@forEach
            syncFirestoreSnapshot(snapshot, this, collection, tag)
        } catch (e: Exception) {
            Log.w("PlatformRepository", "Tournament fetch ($collection) failed: ${e.message}")
        }
    }
}
