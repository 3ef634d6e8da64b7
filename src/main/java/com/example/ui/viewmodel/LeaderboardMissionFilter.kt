/*
 * Removes leaderboard missions from each emitted mission list.
 */
package com.example.ui.viewmodel

import com.example.data.model.Mission

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<List<Mission>>.withoutLeaderboardMissions(): Flow<List<Mission>> = map { list ->
    list.filter { !it.actionType.equals("LEADERBOARD_VIEW", true) && !it.id.contains("leaderboard", true) }
}
