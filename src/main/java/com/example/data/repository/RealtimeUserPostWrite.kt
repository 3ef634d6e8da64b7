/*
 * Stores a reconciled user as the only local user and pushes healed conversion state to the remote
 * when asked. When the user's last login claim date is today, it also marks the daily check-in
 * mission as claimed and completed.
 */
package com.example.data.repository

import com.example.data.model.User
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun realtimeUserPostWrite(repository: PlatformRepository, userId: String, updated: User, needsHeal: Boolean) {
    // Other users are removed before the insert, so this user ends up as the single stored
    // profile.
    repository.db.userDao().deleteOtherUsers(userId)
                        repository.db.userDao().insert(updated)
                        if (needsHeal) {
                            repository.pushHealedConversionStateToRemote(updated)
                        }

                        // If the daily login check-in was synced down for today,
                        // mirror it in the local missions table
                        if (updated.lastLoginClaimDate == PlatformRepository.getTodayIstDate()) {
                            // Only the first emission of the missions flow is read. A flow that
                            // completes without emitting falls back to an empty list, so nothing
                            // is updated.
                            val allMissions = repository.db.missionDao().getAllMissions().firstOrNull() ?: emptyList()
                            val missionCheckin = allMissions.find { it.id == DAILY_CHECKIN_MISSION_ID }
                            // The update runs only when a flag is still false, so repeated
                            // snapshots on the same day do not rewrite the mission.
                            if (missionCheckin != null && (!missionCheckin.isClaimed || !missionCheckin.isCompleted)) {
                                repository.db.missionDao().update(
                                    missionCheckin.copy(progress = 1, isClaimed = true, isCompleted = true)
                                )
                            }
                        }
}
