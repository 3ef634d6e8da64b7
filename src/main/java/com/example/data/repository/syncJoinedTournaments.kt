/*
 * Mirrors a remote snapshot of the user's joined tournaments into local storage. Each child yields
 * a tournament id, which is saved as a preference. A participant row is inserted only when none
 * exists for that tournament and user. The ids are then added to userRegisteredTournamentIds, and
 * every matching local tournament is marked joined. Any exception is logged and swallowed, so
 * writes made before the failure stay in place.
 */
package com.example.data.repository

import com.example.data.model.TournamentParticipant

internal suspend fun PlatformRepository.syncJoinedTournaments(snapshot: com.google.firebase.database.DataSnapshot, userId: String) {
    try {
        val joinedIds = mutableSetOf<String>()
        for (childSnapshot in snapshot.children) {
            // The child's key is preferred; the tournamentId field is read only when the key is
            // null.
            val tId = childSnapshot.key ?: childSnapshot.child("tournamentId").getValue(String::class.java)
            if (tId.isNullOrBlank()) continue
            joinedIds.add(tId)
            saveJoinedTournamentPref(userId, tId)
            
            // Missing fields fall back to slot 1 and empty strings for name, character and ticket.
            val rSlot = childSnapshot.child("slotNumber").getValue(Int::class.java) ?: 1
            val rName = childSnapshot.child("inGameName").getValue(String::class.java) ?: ""
            val rCharId = childSnapshot.child("characterId").getValue(String::class.java) ?: ""
            val rTicket = childSnapshot.child("ticketCode").getValue(String::class.java) ?: ""

            // Existing participants are never updated, so remote changes to a known registration
            // are not applied here.
            val existingP = db.tournamentParticipantDao().getParticipantSync(tId, userId)
            if (existingP == null) {
                // With no stored ticket, one is built from this display id and the slot, e.g. slot
                // 2 gives "PASS-<id>-SLOT-2".
                val displayId = com.example.data.model.TournamentIdRegistry.getDisplayIdForTournament(tId, "")
                db.tournamentParticipantDao().insert(
                    TournamentParticipant(
                        id = "${tId}_${userId}",
                        tournamentId = tId,
                        userId = userId,
                        username = childSnapshot.child("username").getValue(String::class.java) ?: "Player",
                        inGameName = rName,
                        characterId = rCharId,
                        slotNumber = rSlot,
                        teamName = childSnapshot.child("teamName").getValue(String::class.java) ?: "",
                        registeredAt = childSnapshot.child("registeredAt").getValue(Long::class.java) ?: System.currentTimeMillis(),
                        ticketCode = if (rTicket.isBlank()) "PASS-${displayId}-SLOT-${rSlot}" else rTicket
                    )
                )
            }
        }
        if (joinedIds.isNotEmpty()) {
            userRegisteredTournamentIds.addAll(joinedIds)
            val tDao = db.tournamentDao()
            val localTournaments = tDao.getAllSync()
            for (t in localTournaments) {
                // Membership is checked against the whole accumulated set, so ids registered
                // earlier are corrected too.
                if (userRegisteredTournamentIds.contains(t.id)) {
                    // Rows already joined with at least one slot are skipped; e.g. filledSlots 0
                    // becomes 1, while 5 stays 5.
                    if (!t.joined || t.filledSlots < 1) {
                        val updated = t.copy(
                            filledSlots = if (t.filledSlots < 1) 1 else t.filledSlots,
                            joined = true
                        )
                        tDao.update(updated)
                    }
                }
            }
        }
    } catch (te: Exception) {
        android.util.Log.w("PlatformRepository", "Notice syncing user joinedTournaments node: ${te.message}")
    }
}
