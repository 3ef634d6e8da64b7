/*
 * Follows the signed-in user's reports in both stores, so a status change or admin reply made on
 * either side reaches the local table: the Realtime Database children of user_reports whose userId
 * is the user's, and the Firestore user_reports documents with that userId. Returns the detach
 * step for startUserRealtimeSync's list.
 */
package com.example.data.repository

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.launch

internal fun PlatformRepository.attachUserReportListeners(userId: String): () -> Unit {
    val query = getRtdb().getReference(USER_REPORTS_PATH).orderByChild("userId").equalTo(userId)
    val rtdbListener = query.addValueEventListener(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            repositoryScope.launch { syncUserReportsFromRtdb(snapshot) }
        }

        override fun onCancelled(error: DatabaseError) {}
    })
    val registration = firestore.collection(USER_REPORTS_PATH).whereEqualTo("userId", userId)
        .addSnapshotListener { snapshot, _ ->
            if (snapshot != null) repositoryScope.launch { syncUserReportsFromFirestore(snapshot) }
        }
    return {
        query.removeEventListener(rtdbListener)
        registration.remove()
    }
}

/** The Realtime Database node and the Firestore collection of user reports. */
internal const val USER_REPORTS_PATH = "user_reports"
