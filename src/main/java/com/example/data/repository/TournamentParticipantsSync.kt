/*
 * A tournament's lobby in Room: the Realtime Database nodes tournament_participants/{id} and
 * tournament_registrations/{id} (one child per player, keyed by user id) are parsed into
 * participant rows, each enriched with the player's public profile, while a screen watches the
 * tournament.
 */
package com.example.data.repository

import com.example.data.model.TournamentIdRegistry
import com.example.data.model.TournamentParticipant
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.launch

/** One player of a participants or registrations node; null when it names no user. */
fun PlatformRepository.parseParticipantSnapshot(tournamentId: String, child: DataSnapshot, position: Int): TournamentParticipant? {
    val userId = getStringSafe(child, "userId", "uid").ifBlank { child.key.orEmpty() }.trim()
    if (userId.isBlank() || child.value !is Map<*, *>) return null
    val slot = getIntSafe(child, "slotNumber", "slot", position)
    val displayId = TournamentIdRegistry.getDisplayIdForTournament(tournamentId, "")
    return TournamentParticipant(
        id = "${tournamentId}_$userId",
        tournamentId = tournamentId,
        userId = userId,
        username = getStringSafe(child, "username", "userName"),
        inGameName = getStringSafe(child, "inGameName", "ign"),
        characterId = getStringSafe(child, "characterId", "freeFireId"),
        slotNumber = slot,
        teamName = getStringSafe(child, "teamName"),
        registeredAt = getDoubleSafe(child, "registeredAt", "joinedAt", System.currentTimeMillis().toDouble()).toLong(),
        ticketCode = getStringSafe(child, "ticketCode").ifBlank { "PASS-$displayId-SLOT-$slot" },
        avatarUrl = getStringSafe(child, "avatarUrl", "avatar_url"),
        avatarIdx = getIntSafe(child, "avatarIdx", "avatar_idx", 1)
    )
}

suspend fun PlatformRepository.enrichAndSaveParticipants(tournamentId: String, list: List<TournamentParticipant>) {
    val enriched = list.filter { it.tournamentId == tournamentId }.map { enrichParticipantPublicProfileBody(it) }
    db.tournamentParticipantDao().insertAll(enriched)
}

/** Follows one tournament's participants and registrations until the returned call detaches them. */
fun PlatformRepository.watchTournamentParticipants(tournamentId: String): () -> Unit {
    if (tournamentId.isBlank()) return {}
    val participantsRef = getRtdb().getReference("tournament_participants").child(tournamentId)
    val registrationsRef = getRtdb().getReference("tournament_registrations").child(tournamentId)
    val onParticipants = participantsListener { handleParticipantsChange(it, tournamentId) }
    val onRegistrations = participantsListener { handleRegistrationsChange(it, tournamentId) }
    participantsRef.addValueEventListener(onParticipants)
    registrationsRef.addValueEventListener(onRegistrations)
    return {
        participantsRef.removeEventListener(onParticipants)
        registrationsRef.removeEventListener(onRegistrations)
    }
}

private fun PlatformRepository.participantsListener(handle: suspend (DataSnapshot) -> Unit) = object : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        repositoryScope.launch { handle(snapshot) }
    }

    override fun onCancelled(error: DatabaseError) {}
}
