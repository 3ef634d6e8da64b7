/*
 * Replaces the stored leaderboard with the given players unless they already equal the stored
 * rows, so a player gone from the remote list (or an empty list) leaves no stale row behind.
 */
package com.example.data.repository

import com.example.data.model.LeaderboardPlayer

internal suspend fun insertRealtimeLeaderboard(
    repository: PlatformRepository,
    players: List<LeaderboardPlayer>
) {
    val dao = repository.db.leaderboardDao()
    val current = dao.getAllSync()
    if (current == players) return
    dao.clearAll()
    if (players.isNotEmpty()) {
        dao.insertAll(players)
    }
}
