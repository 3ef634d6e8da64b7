/*
 * Reads one Realtime Database notification node into an AppNotification. A notice written as an
 * AppNotification object stores its read flag under "read" (the mapper drops the "is" prefix), so
 * that key is read first and "isRead" only as a fallback. A node without a title and a message is
 * no notice and gives null.
 */
package com.example.data.repository

import com.example.data.model.AppNotification
import com.google.firebase.database.DataSnapshot

fun PlatformRepository.parseNotificationFromSnapshot(snap: DataSnapshot): AppNotification? {
    if (snap.value !is Map<*, *>) return null
    val title = getStringSafe(snap, "title")
    val message = getStringSafe(snap, "message", "body")
    if (title.isBlank() && message.isBlank()) return null
    return AppNotification(
        id = getStringSafe(snap, "id").ifBlank { snap.key ?: return null },
        title = title,
        message = message,
        type = getStringSafe(snap, "type", defaultValue = "GENERAL"),
        timestamp = getDoubleSafe(snap, "timestamp", "createdAt").toLong(),
        isRead = getBooleanAny(snap, "read", "isRead", defaultValue = false),
        tournamentId = getStringSafe(snap, "tournamentId"),
        tournamentTitle = getStringSafe(snap, "tournamentTitle"),
        roomId = getStringSafe(snap, "roomId"),
        roomPassword = getStringSafe(snap, "roomPassword", "roomPass"),
        kills = getIntSafe(snap, "kills", null, 0),
        position = getIntSafe(snap, "position", null, 0),
        winnings = getDoubleSafe(snap, "winnings"),
        timeRemaining = getStringSafe(snap, "timeRemaining")
    )
}
