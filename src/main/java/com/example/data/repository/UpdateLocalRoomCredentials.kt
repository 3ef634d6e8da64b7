/*
 * Applies new room credentials for a tournament to the caches and local database, or fetches the
 * tournament from the server when it is not stored locally. Errors are logged, not thrown.
 */
package com.example.data.repository

import android.util.Log

suspend fun PlatformRepository.updateLocalRoomCredentials(tournamentId: String, roomId: String, roomPass: String) {
    try {
        val existing = db.tournamentDao().getById(tournamentId)
        // Unchanged credentials skip the write, so repeated pushes don't bump the sync timestamp.
        if (existing != null && (existing.roomId != roomId || existing.roomPassword != roomPass)) {
            val updated = existing.copy(roomId = roomId, roomPassword = roomPass)
            updateTournamentInAllCaches(updated)
            db.tournamentDao().update(updated)
            _lastSyncedTimestamp.value = System.currentTimeMillis()
            Log.i("PlatformRepository", "SyncManager: instantly updated local room credentials for $tournamentId")
        } else if (existing == null && tournamentId.isNotBlank()) {
            refreshTournamentFromServer(tournamentId)
        }
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Error updating local room credentials: ${e.message}")
    }
}
