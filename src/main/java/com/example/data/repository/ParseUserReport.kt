/*
 * Reads one user report from a Realtime Database child (user_reports/{id}) or a Firestore document
 * (user_reports/{id}). Field names are the UserReport property names the app writes; the id is
 * the node key or document id. A node without a user id is not a report and gives null.
 */
package com.example.data.repository

import com.example.data.model.UserReport
import com.google.firebase.database.DataSnapshot
import com.google.firebase.firestore.DocumentSnapshot

internal fun PlatformRepository.parseUserReportFromSnapshot(snap: DataSnapshot): UserReport? {
    val id = snap.key ?: return null
    val userId = getStringSafe(snap, "userId")
    if (userId.isBlank()) return null
    return UserReport(
        id = id,
        userId = userId,
        userName = getStringSafe(snap, "userName"),
        userContact = getStringSafe(snap, "userContact"),
        inGameName = getStringSafe(snap, "inGameName"),
        category = getStringSafe(snap, "category"),
        title = getStringSafe(snap, "title"),
        description = getStringSafe(snap, "description"),
        incidentTime = getStringSafe(snap, "incidentTime"),
        relatedId = getStringSafe(snap, "relatedId"),
        status = getStringSafe(snap, "status", defaultValue = UserReport.STATUS_PENDING),
        priority = getStringSafe(snap, "priority"),
        source = getStringSafe(snap, "source"),
        adminReply = getStringSafe(snap, "adminReply"),
        createdAt = getDoubleSafe(snap, "createdAt").toLong(),
        updatedAt = getDoubleSafe(snap, "updatedAt").toLong()
    )
}

internal fun PlatformRepository.parseUserReportFromFirestoreDoc(doc: DocumentSnapshot): UserReport? {
    val userId = getStringAny(doc, "userId")
    if (!doc.exists() || userId.isBlank()) return null
    return UserReport(
        id = doc.id,
        userId = userId,
        userName = getStringAny(doc, "userName"),
        userContact = getStringAny(doc, "userContact"),
        inGameName = getStringAny(doc, "inGameName"),
        category = getStringAny(doc, "category"),
        title = getStringAny(doc, "title"),
        description = getStringAny(doc, "description"),
        incidentTime = getStringAny(doc, "incidentTime"),
        relatedId = getStringAny(doc, "relatedId"),
        status = getStringAny(doc, "status").ifBlank { UserReport.STATUS_PENDING },
        priority = getStringAny(doc, "priority"),
        source = getStringAny(doc, "source"),
        adminReply = getStringAny(doc, "adminReply"),
        createdAt = doc.getLong("createdAt") ?: 0L,
        updatedAt = doc.getLong("updatedAt") ?: 0L
    )
}
