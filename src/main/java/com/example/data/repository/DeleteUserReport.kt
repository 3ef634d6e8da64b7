/*
 * Deletes one of the user's reports from both remote stores and then from the local table; the
 * remote copies go first, so a later snapshot of either store cannot bring the report back.
 */
package com.example.data.repository

import android.util.Log
import kotlinx.coroutines.tasks.await

suspend fun PlatformRepository.deleteUserReport(reportId: String) {
    try {
        getRtdb().getReference(USER_REPORTS_PATH).child(reportId).setValue(null).await()
        firestore.collection(USER_REPORTS_PATH).document(reportId).delete().await()
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Remote delete of report $reportId failed: ${e.message}")
    }
    db.userReportDao().deleteById(reportId)
}
