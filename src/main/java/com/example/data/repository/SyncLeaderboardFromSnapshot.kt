/*
 * Walks each child of the snapshot in order, turns it into a LeaderboardPlayer, skips mock or
 * unparseable entries, and saves the collected list in one batch on the IO dispatcher.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.LeaderboardPlayer
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Parses leaderboard players from a Realtime Database snapshot and hands them off on the IO dispatcher.
 */
suspend fun PlatformRepository.syncLeaderboardFromSnapshot(root: DataSnapshot) {
    val entries = mutableListOf<LeaderboardPlayer>()
    // This counter rises only after a player is added and is passed as the rank default, so
    // skipped entries use no rank; for example, after one saved player and one mock, a third
    // player with no rank gets 2.
    var rankCounter = 1

    root.children.forEach { playerSnap ->
        try {
            val rankVal = getIntSafe(playerSnap, "rank", null, rankCounter)
            val nameVal = getStringSafe(playerSnap, "username", "name").ifEmpty { "Warrior" }

            // Skip mock leaderboard entries
            if (isMockLeaderboardPlayer(nameVal)) return@forEach

            val winningsVal = getDoubleSafe(playerSnap, "totalWinnings", "total_winnings")
            val pointsVal = getIntSafe(playerSnap, "tokens", "activityPoints", 0)
            val avatarIdx = getIntSafe(playerSnap, "avatarIdx", "avatar_idx", 1)
            val avatarUrl = getStringSafe(playerSnap, "avatarUrl")

            entries.add(
                LeaderboardPlayer(
                    rankVal,
                    nameVal,
                    winningsVal,
                    pointsVal,
                    avatarIdx,
                    avatarUrl
                )
            )
            rankCounter++
        } catch (e: Exception) {
            // One bad child is logged and skipped, and the rest still get parsed.
            Log.w("PlatformRepository", "Error parsing leaderboard player: ${e.message}")
        }
    }

    // Runs even when every child was skipped, so an empty list is passed to
    // saveLeaderboardPlayers.
    withContext(Dispatchers.IO) {
        saveLeaderboardPlayers(entries)
    }
}
