/*
 * Inserts leaderboard players unless they already equal the stored rows. Existing rows are never
 * cleared first, so an empty list writes nothing.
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
    if (players.isNotEmpty()) {
        dao.insertAll(players)
    }
}
