/*
 * Brings the Room tournament cache in line with a merged remote list. When the list has entries,
 * each local tournament that is mock, marked deleted or absent from it loses its row, its
 * participants and the user's joined preference, and then the merged list is inserted. An empty
 * list clears every cached tournament, but only once some remote snapshot has arrived. Otherwise
 * only mock or deleted rows are removed.
 */
package com.example.data.repository

import android.util.Log

import com.example.data.model.Tournament

internal class TournamentCacheSync(
    private val finalMergedList: List<Tournament>,
    private val localTournaments: List<Tournament>,
    private val repository: PlatformRepository,
    private val activeUid: String?,
    private val source: String
) {
    suspend operator fun invoke() {
        if (finalMergedList.isNotEmpty()) {
            // Ids go into a set so that each local tournament is checked with a hash lookup.
            val activeIds = finalMergedList.map { it.id }.toSet()
            localTournaments.forEach { local ->
                val isMock = repository.isMockTournament(local.id, local.title)
                val isDeleted = repository.deletedTournamentIds.contains(local.id)
                // For example, with local ids A and B and merged ids {B}, A is removed and B is
                // kept, then inserted again from the merged list.
                if (isMock || (!activeIds.contains(local.id)) || isDeleted) {
                    repository.db.tournamentDao().delete(local.id)
                    repository.db.tournamentParticipantDao().deleteByTournament(local.id)
                    repository.removeJoinedTournamentPref(activeUid, local.id)
                }
            }
            repository.db.tournamentDao().insertAll(finalMergedList)
            Log.i("PlatformRepository", "Merged & synchronized ${finalMergedList.size} tournament(s) to Room DB (source: $source)")
        } else if (repository.hasReceivedRtdbTournamentsSnapshot || repository.hasReceivedFsTournamentsSnapshot) {
            localTournaments.forEach {
                repository.db.tournamentDao().delete(it.id)
                repository.db.tournamentParticipantDao().deleteByTournament(it.id)
                repository.removeJoinedTournamentPref(activeUid, it.id)
            }
            Log.i("PlatformRepository", "All remote tournament caches are empty (source: $source); cleared ${localTournaments.size} stale cached tournament(s) from Room DB")
        } else {
            // No remote snapshot received yet: only purge mock or deleted tournaments
            localTournaments.forEach { local ->
                val isMock = repository.isMockTournament(local.id, local.title)
                val isDeleted = repository.deletedTournamentIds.contains(local.id)
                if (isMock || isDeleted) {
                    // Unlike the other branches, participants and joined preferences are left in
                    // place here.
                    repository.db.tournamentDao().delete(local.id)
                }
            }
        }
    }
}
