/*
 * Reads every stored tournament from the local database in one call.
 */
package com.example.data.repository

import com.example.data.model.Tournament

suspend fun PlatformRepository.fetchLocalTournaments(): List<Tournament> {
    return db.tournamentDao().getAllSync()
}
