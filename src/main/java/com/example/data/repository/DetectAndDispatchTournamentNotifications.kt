/*
 * Compares the stored and the new state of tournaments and writes a notice to the notification
 * center when a joined tournament gets its room credentials (or new ones) or goes live. Notice ids
 * are derived from the change, so the same change seen twice stays one notice.
 */
package com.example.data.repository

import com.example.data.model.AppNotification
import com.example.data.model.Tournament

const val ROOM_CREDENTIALS_NOTICE = "ROOM_CREDENTIALS"
const val MATCH_LIVE_NOTICE = "MATCH_LIVE"

suspend fun PlatformRepository.detectAndDispatchTournamentNotifications(old: List<Tournament>, new: List<Tournament>) {
    val oldById = old.associateBy { it.id }
    val now = System.currentTimeMillis()
    val notices = new.filter { it.joined }.flatMap { t ->
        val before = oldById[t.id] ?: return@flatMap emptyList()
        listOfNotNull(
            if (t.roomId.isNotBlank() && (t.roomId != before.roomId || t.roomPassword != before.roomPassword)) AppNotification(
                id = "room_${t.id}_${t.roomId}",
                title = "Room details are ready",
                message = "${t.title}: Room ID ${t.roomId}, password ${t.roomPassword}",
                type = ROOM_CREDENTIALS_NOTICE,
                timestamp = now,
                tournamentId = t.id,
                tournamentTitle = t.title,
                roomId = t.roomId,
                roomPassword = t.roomPassword
            ) else null,
            if (t.status.equals("LIVE", ignoreCase = true) && !before.status.equals("LIVE", ignoreCase = true)) AppNotification(
                id = "live_${t.id}",
                title = "Match is live",
                message = "${t.title} has started. Join the room now.",
                type = MATCH_LIVE_NOTICE,
                timestamp = now,
                tournamentId = t.id,
                tournamentTitle = t.title,
                roomId = t.roomId,
                roomPassword = t.roomPassword
            ) else null
        )
    }
    if (notices.isNotEmpty()) db.appNotificationDao().insertAll(notices)
}
