package com.example.data.repository

import com.example.data.model.Mission
import kotlinx.coroutines.flow.firstOrNull

/** Currently cached missions, or null if the flow emits nothing. */
suspend fun PlatformRepository.currentMissionsLocal(): List<Mission>? =
    db.missionDao().getAllMissions().firstOrNull()
