/*
 * Applies a pushed schedule change to one stored tournament. If the row exists and the non-blank
 * schedule differs, it updates the caches and the database and stamps the sync time. If no row
 * exists, it refreshes that tournament from the server instead. Errors are only logged.
 */
package com.example.data.repository

internal class StartCrossPanelSyncObserverScheduleChanged(
    private val repository: PlatformRepository,
    private val tournamentId: String,
    private val newSchedule: String
) {
    suspend fun run() {
            try {
                val existing = repository.db.tournamentDao().getById(tournamentId)
                // A blank or unchanged schedule writes nothing, so repeated events cause no
                // writes.
                if (existing != null && newSchedule.isNotBlank() && existing.dateTimeStr != newSchedule) {
                    val updated = existing.copy(dateTimeStr = newSchedule)
                    repository.updateTournamentInAllCaches(updated)
                    repository.db.tournamentDao().update(updated)
                    repository._lastSyncedTimestamp.value = System.currentTimeMillis()
                    android.util.Log.i("PlatformRepository", "SyncManager: updated local schedule for $tournamentId to $newSchedule")
                } else if (existing == null && tournamentId.isNotBlank()) {
                    repository.refreshTournamentFromServer(tournamentId)
                }
            } catch (ex: Exception) {
                android.util.Log.w("PlatformRepository", "Error updating local tournament schedule: ${ex.message}")
            }
        }
}
