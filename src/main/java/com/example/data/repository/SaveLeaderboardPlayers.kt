/*
 * Stores the leaderboard rows parsed from the Realtime Database through insertRealtimeLeaderboard.
 */
package com.example.data.repository

import com.example.data.model.LeaderboardPlayer

suspend fun PlatformRepository.saveLeaderboardPlayers(list: List<LeaderboardPlayer>) = insertRealtimeLeaderboard(this, list)
