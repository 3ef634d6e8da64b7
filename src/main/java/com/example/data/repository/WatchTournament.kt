/*
 * One tournament kept current while a screen watches it: its own node and document, and its lobby
 * in Room: the Realtime Database nodes tournament_participants/{id} and tournament_registrations/{id}
 * (one child per player, keyed by user id) are parsed into participant rows, each enriched with the
 * player's public profile.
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
    val enriched = list.filter { it.tournamentId == tournamentId }.map { enrichParticipantPublicProfile(it) }
    db.tournamentParticipantDao().insertAll(enriched)
}

/**
 * Keeps one tournament current while a screen shows it: its Realtime Database node and Firestore
 * document go through applyDirectSingleTournamentUpdate, and its participants and registrations
 * into the participant rows. The returned call detaches every listener.
 */
fun PlatformRepository.watchTournament(tournamentId: String): () -> Unit {
    if (tournamentId.isBlank()) return {}
    val nodeRef = tournamentsRef.child(tournamentId)
    val participantsRef = getRtdb().getReference("tournament_participants").child(tournamentId)
    val registrationsRef = getRtdb().getReference("tournament_registrations").child(tournamentId)
    val onNode = participantsListener { snap ->
        if (snap.exists()) parseTournamentFromDataSnapshot(snap, ActiveUidResolver(this).resolve())?.let { applyDirectSingleTournamentUpdate(it) }
    }
    val onParticipants = participantsListener { handleParticipantsChange(it, tournamentId) }
    val onRegistrations = participantsListener { handleRegistrationsChange(it, tournamentId) }
    nodeRef.addValueEventListener(onNode)
    participantsRef.addValueEventListener(onParticipants)
    registrationsRef.addValueEventListener(onRegistrations)
    val docRegistration = firestore.collection("tournaments").document(tournamentId).addSnapshotListener { doc, error ->
        if (doc != null && error == null) repositoryScope.launch {
            parseTournamentFromFirestoreDoc(doc, ActiveUidResolver(this@watchTournament).resolve())?.let { applyDirectSingleTournamentUpdate(it) }
        }
    }
    return {
        nodeRef.removeEventListener(onNode)
        participantsRef.removeEventListener(onParticipants)
        registrationsRef.removeEventListener(onRegistrations)
        docRegistration.remove()
    }
}

private fun PlatformRepository.participantsListener(handle: suspend (DataSnapshot) -> Unit) = object : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        repositoryScope.launch { handle(snapshot) }
    }

    override fun onCancelled(error: DatabaseError) {}
}
