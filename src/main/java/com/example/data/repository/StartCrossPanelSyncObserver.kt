/*
 * Receives the pushes other panels send through SyncManager (written to the shared database) and
 * applies each to this device's caches and Room in repositoryScope: tournament updates and
 * deletions, schedule changes, room credentials and user status changes.
 */
package com.example.data.repository

import com.example.data.sync.SyncManager
import kotlinx.coroutines.launch

internal fun PlatformRepository.startCrossPanelSyncObserver(syncManager: SyncManager = SyncManager.getInstance(appContext)): () -> Unit =
    syncManager.observe(object : SyncManager.Listener {
        override fun onTournamentUpdated(tournamentId: String, eventType: String, payload: Map<String, Any>) {
            repositoryScope.launch {
                StartCrossPanelSyncObserverTournamentUpdated(payload, eventType, tournamentId, this@startCrossPanelSyncObserver).run()
            }
        }

        override fun onScheduleChanged(tournamentId: String, newSchedule: String) {
            repositoryScope.launch { StartCrossPanelSyncObserverScheduleChanged(this@startCrossPanelSyncObserver, tournamentId, newSchedule).run() }
        }

        override fun onRoomCredentials(tournamentId: String, roomId: String, roomPass: String) {
            repositoryScope.launch { updateLocalRoomCredentials(tournamentId, roomId, roomPass) }
        }

        override fun onUserStatusChanged(userId: String, newStatus: String) {
            repositoryScope.launch { userStatusUpdate(userId, newStatus) }
        }
    })
