/*
 * Tells seeded placeholder leaderboard rows from real players: a name marked with the word "mock"
 * (as in "mock_player_3"), the same marker isMockBanner uses. The sync skips them.
 */
package com.example.data.repository

fun PlatformRepository.isMockLeaderboardPlayer(name: String): Boolean = MOCK_MARKER.containsMatchIn(name)
