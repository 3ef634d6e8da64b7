/*
 * Does the same as the Firestore report sync but reads each child of a Realtime Database snapshot,
 * so reports from either source land in the same local table.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.UserReport
import com.google.firebase.database.DataSnapshot

/**
 * Parses user reports from a Realtime Database snapshot and caches them locally.
 */
suspend fun PlatformRepository.syncUserReportsFromRtdb(snapshot: DataSnapshot) {
    try {
        val reports = mutableListOf<UserReport>()
        for (snap in snapshot.children) {
            parseUserReportFromSnapshot(snap)?.let { reports.add(it) }
        }
        // With no parsable children, the database is not touched.
        if (reports.isNotEmpty()) {
            db.userReportDao().insertAll(reports)
            Log.i("PlatformRepository", "Realtime synced ${reports.size} report(s) from Firebase RTDB")
        }
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Notice processing RTDB user reports: ${e.message}")
    }
}
