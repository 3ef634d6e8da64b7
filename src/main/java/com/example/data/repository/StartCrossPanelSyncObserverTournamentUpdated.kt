/*
 * Handles a pushed tournament-update event in three branches. A delete event purges the tournament
 * locally, and a blank id falls back to a forced full fetch. Otherwise the payload's fields are
 * merged into the stored row, and that tournament is then refreshed from the server. Each payload
 * value is read under several alternative keys, and the first non-null one wins. Paths that change
 * local data stamp _lastSyncedTimestamp, and any exception is logged rather than rethrown.
 */
package com.example.data.repository

import com.google.firebase.auth.FirebaseAuth

internal class StartCrossPanelSyncObserverTournamentUpdated(
    private val payload: Map<String, Any>,
    private val eventType: String,
    private val tournamentId: String,
    private val repository: PlatformRepository
) {
    suspend fun run() {
                try {
                    // Status falls back to matchStatus and is trimmed and upper-cased, so "
                    // deleted " becomes DELETED for the checks below and is stored in that form.
                    val payloadStatus = ((payload["status"] ?: payload["matchStatus"])?.toString())
                        ?.trim()
                        ?.uppercase()
                    // The event type matches by substring, so TOURNAMENT_DELETED counts as a
                    // delete even when the payload has no status.
                    val isDeleteEvent = eventType.contains("DELETE", ignoreCase = true) ||
                        eventType.contains("REMOVE", ignoreCase = true) ||
                        payloadStatus == "DELETED" ||
                        payloadStatus == "REMOVED"

                    if (isDeleteEvent && tournamentId.isNotBlank()) {
                        // A failure to read the signed-in user is swallowed, so the purge still
                        // runs with a null adminUid.
                        val adminUid = try {
                            FirebaseAuth.getInstance().currentUser?.uid
                        } catch (t: Throwable) {
                            null
                        }
                        repository.purgeDeletedTournamentsLocallyAndShadowNodes(
                            deletedIds = listOf(tournamentId),
                            adminUid = adminUid
                        )
                        repository._lastSyncedTimestamp.value = System.currentTimeMillis()
                        return
                    }

                    if (tournamentId.isBlank()) {
                        repository.fetchDataFromServer(forceRefresh = true)
                        return
                    }

                    // This runs before the merge, so the id is no longer marked deleted locally
                    // when the update is applied.
                    repository.unmarkTournamentDeletedLocally(tournamentId)

                    val existing = repository.db.tournamentDao().getById(tournamentId)
                    if (existing != null) {
                        val newRoomId = (
                            payload["roomId"] ?: payload["room_id"] ?: payload["customRoomId"] ?: payload["roomCode"] ?: payload["lobbyId"]
                            )?.toString()?.trim()
                        val newRoomPass = (
                            payload["roomPass"] ?: payload["roomPassword"] ?: payload["room_pass"] ?: payload["room_password"] ?: payload["password"] ?: payload["pass"]
                            )?.toString()?.trim()
                        val newDateTimeStr = (
                            payload["dateTimeStr"] ?: payload["newSchedule"] ?: payload["dateTime"] ?: payload["schedule"]
                            )?.toString()?.trim()
                        val newTitle = (
                            payload["title"] ?: payload["tournamentTitle"] ?: payload["name"]
                            )?.toString()?.trim()

                        // Absent or blank payload values keep the stored ones: a payload with only
                        // roomPass "abc" changes roomPassword alone.
                        val merged = existing.copy(
                            title = if (!newTitle.isNullOrBlank()) newTitle else existing.title,
                            dateTimeStr = if (!newDateTimeStr.isNullOrBlank()) newDateTimeStr else existing.dateTimeStr,
                            roomId = if (!newRoomId.isNullOrBlank()) newRoomId else existing.roomId,
                            roomPassword = if (!newRoomPass.isNullOrBlank()) newRoomPass else existing.roomPassword,
                            status = if (!payloadStatus.isNullOrBlank()) payloadStatus else existing.status
                        )
                        // Data-class equality means an event that changes nothing skips the cache
                        // and database writes.
                        if (merged != existing) {
                            repository.updateTournamentInAllCaches(merged)
                            repository.db.tournamentDao().update(merged)
                            repository._lastSyncedTimestamp.value = System.currentTimeMillis()
                            android.util.Log.i("PlatformRepository", "SyncManager: instantly applied tournament update for $tournamentId")
                        }
                    }

                    // This runs both after a merge and when no local row existed. A null result
                    // falls back to a forced full fetch.
                    val refreshed = repository.refreshTournamentFromServer(tournamentId)
                    if (refreshed == null) {
                        repository.fetchDataFromServer(forceRefresh = true)
                    }
                } catch (ex: Exception) {
                    android.util.Log.w("PlatformRepository", "Error handling onTournamentUpdated for $tournamentId: ${ex.message}")
                }
            }
}
