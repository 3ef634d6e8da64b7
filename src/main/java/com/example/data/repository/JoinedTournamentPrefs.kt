/*
 * Keeps, per user, the ids of the tournaments they joined in SharedPreferences, so the joined
 * state (userRegisteredTournamentIds) is back at once after a restart, before any server answer.
 */
package com.example.data.repository

import android.content.Context

private const val JOINED_PREFS = "joined_tournaments_prefs"

private fun PlatformRepository.joinedPrefs() = appContext.getSharedPreferences(JOINED_PREFS, Context.MODE_PRIVATE)

private fun joinedKey(userId: String) = "joined_$userId"

fun PlatformRepository.saveJoinedTournamentPref(userId: String, tournamentId: String) {
    val prefs = joinedPrefs()
    val ids = prefs.getStringSet(joinedKey(userId), emptySet()).orEmpty()
    if (tournamentId !in ids) prefs.edit().putStringSet(joinedKey(userId), ids + tournamentId).apply()
}

/** Forgets the tournament as joined, for the given user's preference when there is one. */
fun PlatformRepository.removeJoinedTournamentPref(activeUid: String?, tournamentId: String) {
    userRegisteredTournamentIds.remove(tournamentId)
    if (activeUid.isNullOrBlank()) return
    val prefs = joinedPrefs()
    val ids = prefs.getStringSet(joinedKey(activeUid), emptySet()).orEmpty()
    if (tournamentId in ids) prefs.edit().putStringSet(joinedKey(activeUid), ids - tournamentId).apply()
}

fun PlatformRepository.loadJoinedTournamentPrefs(userId: String): Set<String> =
    joinedPrefs().getStringSet(joinedKey(userId), emptySet()).orEmpty().toSet()
