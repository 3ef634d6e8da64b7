/*
 * Files a problem report for the signed-in user (the Room user; "guest" without one, as
 * emitUserReports reads it): the report is stored locally first, so the user's list shows it at
 * once, then written to the Realtime Database and Firestore user_reports nodes support reads.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.UserReport
import kotlinx.coroutines.tasks.await

suspend fun PlatformRepository.fileUserReport(
    category: String,
    title: String,
    description: String,
    userContact: String,
    incidentTime: String,
    relatedId: String
): UserReport {
    val user = db.userDao().getUserSync()
    val now = System.currentTimeMillis()
    val report = UserReport(
        userId = user?.id?.takeIf { it.isNotBlank() } ?: "guest",
        userName = user?.username ?: "",
        userContact = userContact.trim(),
        inGameName = user?.inGameName ?: "",
        category = category,
        title = title.trim(),
        description = description.trim(),
        incidentTime = incidentTime.trim(),
        relatedId = relatedId.trim(),
        status = UserReport.STATUS_PENDING,
        priority = "NORMAL",
        source = "APP",
        createdAt = now,
        updatedAt = now
    )
    db.userReportDao().insertAll(listOf(report))
    try {
        getRtdb().getReference(USER_REPORTS_PATH).child(report.id).setValue(report).await()
        firestore.collection(USER_REPORTS_PATH).document(report.id).set(report).await()
    } catch (e: Exception) {
        Log.w("PlatformRepository", "User report ${report.id} kept locally; remote write failed: ${e.message}")
    }
    return report
}
