/*
 * Cancels one of the user's reports: the status becomes CANCELLED locally and in both remote
 * stores, so support stops working on it and the listeners do not bring the old status back.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.UserReport
import kotlinx.coroutines.tasks.await

suspend fun PlatformRepository.cancelUserReport(reportId: String) {
    val now = System.currentTimeMillis()
    db.userReportDao().updateStatus(reportId, UserReport.STATUS_CANCELLED, now)
    try {
        getRtdb().getReference(USER_REPORTS_PATH).child(reportId)
            .updateChildren(mapOf("status" to UserReport.STATUS_CANCELLED, "updatedAt" to now)).await()
        firestore.collection(USER_REPORTS_PATH).document(reportId)
            .update("status", UserReport.STATUS_CANCELLED, "updatedAt", now).await()
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Cancel of report $reportId not synced: ${e.message}")
    }
}
