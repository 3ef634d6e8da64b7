/*
 * Builds one merged tournament row from a fetched state and the cached row, then writes it out.
 * Joined status draws on four sources: the fetched flag, the cached flag, the in-memory registered
 * ids and the user's own ticket rows. The merged row goes first to the in-memory caches, then to
 * Room, then the sync timestamp is bumped, and notification detection runs last. When nothing
 * changed, all of these steps are skipped. Any exception is logged as a warning and swallowed, so
 * callers never see a failure.
 */
package com.example.data.repository

import com.example.data.model.Tournament

/**
 * Applies a freshly-fetched tournament state directly to the in-memory + Room caches.
 *
 * The joined flag is merged from the new state, the cached row, the registered tournament ids
 * and the user's own tickets. Filled slots never go below the cached count (and are at least 1
 * once joined), and blank room credentials, date or image in the new state never overwrite the
 * cached values.
 */
internal suspend fun PlatformRepository.applyDirectSingleTournamentUpdate(parsed: Tournament) {
    try {
        val oldTournament = db.tournamentDao().getById(parsed.id)
        // Falls back to the locally stored user's id when no Firebase user is signed in.
        val uid = com.google.firebase.auth.FirebaseAuth.getInstance().currentUser?.uid
            ?: db.userDao().getUserSync()?.id
        // Blank or guest uids skip the ticket query, so only the other three sources can mark the
        // tournament joined.
        val hasRowEntry = if (!uid.isNullOrBlank() && !isGuestSessionUid(uid)) {
            db.tournamentParticipantDao().getMyTicketsSync(uid).any { it.tournamentId == parsed.id }
        } else {
            false
        }
        val isJoined = parsed.joined || oldTournament?.joined == true || userRegisteredTournamentIds.contains(parsed.id) || hasRowEntry
        val mergedTournament = if (oldTournament == null) {
            parsed.copy(
                filledSlots = if (isJoined) maxOf(parsed.filledSlots, 1) else parsed.filledSlots,
                joined = isJoined
            )
        } else {
            val room = if (parsed.roomId.isNotBlank()) parsed.roomId else oldTournament.roomId
            val pass = if (parsed.roomPassword.isNotBlank()) parsed.roomPassword else oldTournament.roomPassword
            val dt = if (parsed.dateTimeStr.isNotBlank()) parsed.dateTimeStr else oldTournament.dateTimeStr
            // The literal string "null" counts as blank here, so it never replaces a cached image.
            val img = if (parsed.imageUrl.isNotBlank() && parsed.imageUrl != "null") parsed.imageUrl else oldTournament.imageUrl
            parsed.copy(
                filledSlots = maxOf(
                    parsed.filledSlots,
                    if (isJoined) maxOf(oldTournament.filledSlots, 1) else oldTournament.filledSlots
                ),
                joined = isJoined,
                dateTimeStr = dt,
                roomId = room,
                roomPassword = pass,
                imageUrl = img
            )
        }
        // Returning here means an unchanged fetch writes nothing, leaves the timestamp alone and
        // sends no notifications.
        if (oldTournament == mergedTournament) return
        updateTournamentInAllCaches(mergedTournament)
        db.tournamentDao().insert(mergedTournament)
        _lastSyncedTimestamp.value = System.currentTimeMillis()
        // A tournament seen for the first time has no prior state to compare, so no notifications
        // are raised for it.
        if (oldTournament != null) {
            detectAndDispatchTournamentNotifications(listOf(oldTournament), listOf(mergedTournament))
        }
    } catch (e: Exception) {
        android.util.Log.w("PlatformRepository", "Notice applying single tournament live update: ${e.message}")
    }
}
