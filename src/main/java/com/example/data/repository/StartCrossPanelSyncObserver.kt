/*
 * Receives the pushes other panels send through SyncManager (written to the shared database) and
 * applies each to this device's caches and Room in repositoryScope: tournament updates and
 * deletions, schedule changes, room credentials and user status changes. The events are applied
 * one at a time in the order they arrive, in turn with the tournament snapshots, so an event lands
 * after the snapshot that brought its tournament, and no merge and read-modify-write of one
 * tournament's row overwrite each other.
 */
package com.example.data.repository

import com.example.data.sync.SyncManager

/** Queued on the delivering thread (inTurn), so the events and snapshots take the lock in arrival order. */
private fun PlatformRepository.applyInDeliveryOrder(apply: suspend () -> Unit) = inTurn(tournamentEventOrder) { apply() }

internal fun PlatformRepository.startCrossPanelSyncObserver(syncManager: SyncManager = SyncManager.getInstance(appContext)): () -> Unit =
    syncManager.observe(object : SyncManager.Listener {
        override fun onTournamentUpdated(tournamentId: String, eventType: String, payload: Map<String, Any>) {
            applyInDeliveryOrder {
                StartCrossPanelSyncObserverTournamentUpdated(payload, eventType, tournamentId, this@startCrossPanelSyncObserver).run()
            }
        }

        override fun onScheduleChanged(tournamentId: String, newSchedule: String) {
            applyInDeliveryOrder { StartCrossPanelSyncObserverScheduleChanged(this@startCrossPanelSyncObserver, tournamentId, newSchedule).run() }
        }

        override fun onRoomCredentials(tournamentId: String, roomId: String, roomPass: String) {
            applyInDeliveryOrder { updateLocalRoomCredentials(tournamentId, roomId, roomPass) }
        }

        override fun onUserStatusChanged(userId: String, newStatus: String) {
            applyInDeliveryOrder { userStatusUpdate(userId, newStatus) }
        }
    })
