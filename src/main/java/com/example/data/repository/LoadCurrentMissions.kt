/*
 * Takes one emission of the all-missions flow as a snapshot, or null if the flow completes without
 * emitting.
 */
package com.example.data.repository

import com.example.data.model.Mission
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun loadCurrentMissions(repository: PlatformRepository): List<Mission>? {
    return repository.db.missionDao().getAllMissions().firstOrNull()
}
