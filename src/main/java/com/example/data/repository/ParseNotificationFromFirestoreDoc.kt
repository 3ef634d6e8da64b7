/*
 * Reads one Firestore notification document into an AppNotification, with the same keys as the
 * Realtime Database parser: the read flag under "read" (as an AppNotification object stores it),
 * then "isRead". The time may be epoch milliseconds or a Firestore Timestamp. A document without a
 * title and a message is no notice and gives null.
 */
package com.example.data.repository

import com.example.data.model.AppNotification
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

fun PlatformRepository.parseNotificationFromFirestoreDoc(doc: DocumentSnapshot): AppNotification? {
    if (!doc.exists()) return null
    val title = getStringAny(doc, "title")
    val message = getStringAny(doc, "message", "body")
    if (title.isBlank() && message.isBlank()) return null
    val timestamp = when (val t = doc.get("timestamp") ?: doc.get("createdAt")) {
        is Number -> t.toLong()
        is Timestamp -> t.toDate().time
        else -> 0L
    }
    return AppNotification(
        id = doc.id,
        title = title,
        message = message,
        type = getStringAny(doc, "type").ifBlank { "GENERAL" },
        timestamp = timestamp,
        isRead = getBooleanAny(doc, "read", "isRead", defaultValue = false),
        tournamentId = getStringAny(doc, "tournamentId"),
        tournamentTitle = getStringAny(doc, "tournamentTitle"),
        roomId = getStringAny(doc, "roomId"),
        roomPassword = getStringAny(doc, "roomPassword", "roomPass"),
        kills = getIntAny(doc, "kills", defaultValue = 0),
        position = getIntAny(doc, "position", defaultValue = 0),
        winnings = (doc.get("winnings") as? Number)?.toDouble() ?: 0.0,
        timeRemaining = getStringAny(doc, "timeRemaining")
    )
}
