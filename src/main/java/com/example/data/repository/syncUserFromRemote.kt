/*
 * Stores a merged user as the only locally cached account. It pushes healed conversion state to
 * the remote when asked. It marks the daily check-in mission done when today's claim is recorded.
 */
package com.example.data.repository

import com.example.data.model.User
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun PlatformRepository.syncUserFromRemote(userId: String, mergedUser: User, needsHeal: Boolean) {
        // strictly single-account: purge any other locally cached user before writing the merged user
        db.userDao().deleteOtherUsers(userId)
        db.userDao().insert(mergedUser)
        // if the merged user needed healing, push the healed conversion state to the remote
        if (needsHeal) pushHealedConversionStateToRemote(mergedUser)
        // auto-complete the daily check-in mission only if the user claimed today
        if (mergedUser.lastLoginClaimDate == PlatformRepository.getTodayIstDate()) {
            // Only the first emission of the missions flow is read; if that mission is absent,
            // nothing changes.
            db.missionDao().getAllMissions().firstOrNull()?.find { it.id == DAILY_CHECKIN_MISSION_ID }?.let {
                if (!it.isClaimed || !it.isCompleted) db.missionDao().update(it.copy(progress = 1, isClaimed = true, isCompleted = true))
            }
        }
    }
