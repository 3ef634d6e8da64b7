/*
 * Receives the pushes other panels send through SyncManager (written to the shared database) and
 * applies each to this device's caches and Room in repositoryScope: tournament updates and
 * deletions, schedule changes, room credentials and user status changes. The events are applied
 * one at a time in the order SyncManager delivers them, so two read-modify-writes of one
 * tournament's row cannot overwrite each other.
 */
package com.example.data.repository

import com.example.data.sync.SyncManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private val crossPanelEventOrder = Mutex()

/** Started on the delivering thread up to the lock, so the lock is taken in delivery order. */
private fun PlatformRepository.applyInDeliveryOrder(apply: suspend () -> Unit) {
    repositoryScope.launch(start = CoroutineStart.UNDISPATCHED) { crossPanelEventOrder.withLock { apply() } }
}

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
