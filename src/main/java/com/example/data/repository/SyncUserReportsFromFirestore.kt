/*
 * Turns each Firestore query document into a UserReport and caches the batch through the report
 * DAO; null parses are dropped and an empty result writes nothing.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.UserReport
import com.google.firebase.firestore.QuerySnapshot

/**
 * Converts Firestore documents to the UserReport model and caches them locally.
 */
suspend fun PlatformRepository.syncUserReportsFromFirestore(snapshot: QuerySnapshot) {
    try {
        val reports = mutableListOf<UserReport>()
        for (doc in snapshot.documents) {
            parseUserReportFromFirestoreDoc(doc)?.let { reports.add(it) }
        }
        if (reports.isNotEmpty()) {
            db.userReportDao().insertAll(reports)
            Log.i("PlatformRepository", "Realtime synced ${reports.size} report(s) from Firestore")
        }
    } catch (e: Exception) {
        // Parse and insert failures end the sync here and are only logged.
        Log.w("PlatformRepository", "Notice processing Firestore user reports: ${e.message}")
    }
}
