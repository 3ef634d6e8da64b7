/*
 * The live listeners of notifications, banners, the leaderboard and missions. Shared ones, for
 * every session: the global notices (Realtime Database global_notifications, Firestore
 * notifications), the banners (bannersRef, Firestore banners) and the leaderboard (leaderboard).
 * Per user: the user's own notices (notificationsRef/{uid}, Firestore users/{uid}/notifications)
 * and mission state (userMissionsRef/{uid}); the caller keeps the returned detach actions. Each
 * listener hands its snapshots, one at a time and in the order they came, to its sync on the IO
 * dispatcher; both banner listeners share one turn, as they write the same table.
 */
package com.example.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal fun PlatformRepository.startNoticeBannerLeaderboardSync() {
    val rtdb = getRtdb()
    rtdb.getReference("global_notifications").addValueEventListener(rtdbSync(Mutex()) { syncNotificationsFromRtdb(it) })
    firestore.collection("notifications").addSnapshotListener(fsSync(Mutex()) { syncNotificationsFromSnapshot(it) })
    val bannerTurn = Mutex()
    bannersRef.addValueEventListener(rtdbSync(bannerTurn) { handleBannersDataChange(it, this) })
    firestore.collection("banners").addSnapshotListener(fsSync(bannerTurn) { bannersSync(it) })
    rtdb.getReference("leaderboard").addValueEventListener(rtdbSync(Mutex()) { syncLeaderboardFromSnapshot(it) })
}

internal fun PlatformRepository.startUserNoticeAndMissionSync(userId: String): List<() -> Unit> {
    val noticesRef = notificationsRef.child(userId)
    val noticesListener = noticesRef.addValueEventListener(rtdbSync(Mutex()) { UserNotifsDataChange(it, this).run() })
    val missionsRef = userMissionsRef.child(userId)
    val missionsListener = missionsRef.addValueEventListener(rtdbSync(Mutex()) { syncMissionsSnapshot(it, this) })
    val noticesRegistration = firestore.collection("users").document(userId).collection("notifications")
        .addSnapshotListener(fsSync(Mutex()) { processUserNotices(it) })
    return listOf(
        { noticesRef.removeEventListener(noticesListener) },
        { missionsRef.removeEventListener(missionsListener) },
        { noticesRegistration.remove() }
    )
}

// Started undispatched, so each snapshot queues on its turn in the order the callbacks came.
internal fun PlatformRepository.inTurn(turn: Mutex, block: suspend () -> Unit) {
    repositoryScope.launch(start = CoroutineStart.UNDISPATCHED) {
        turn.withLock { withContext(Dispatchers.IO) { block() } }
    }
}

private fun PlatformRepository.rtdbSync(turn: Mutex, block: suspend (DataSnapshot) -> Unit) = object : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) = inTurn(turn) { block(snapshot) }

    override fun onCancelled(error: DatabaseError) {
        Log.w("PlatformRepository", "Realtime listener cancelled: ${error.message}")
    }
}

// A failed query delivers no snapshot; it is logged and changes nothing.
private fun PlatformRepository.fsSync(turn: Mutex, block: suspend (QuerySnapshot) -> Unit) =
    com.google.firebase.firestore.EventListener<QuerySnapshot> { snapshot, error ->
        if (snapshot != null) inTurn(turn) { block(snapshot) }
        else Log.w("PlatformRepository", "Firestore listener failed: ${error?.message}")
    }
