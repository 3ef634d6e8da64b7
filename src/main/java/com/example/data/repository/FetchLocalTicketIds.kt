/*
 * Returns the distinct tournament ids of tickets stored locally for activeUid.
 */
package com.example.data.repository

suspend fun PlatformRepository.fetchLocalTicketIds(activeUid: String): Set<String> {
    return db.tournamentParticipantDao().getMyTicketsSync(activeUid).map { it.tournamentId }.toSet()
}
