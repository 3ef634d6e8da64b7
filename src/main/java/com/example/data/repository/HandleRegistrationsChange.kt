/*
 * Handles a Realtime Database registrations snapshot with the same parser and save path as the
 * participants handler, storing each entry as a participant record; any exception is logged, not
 * rethrown.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.TournamentParticipant
import com.google.firebase.database.DataSnapshot

suspend fun PlatformRepository.handleRegistrationsChange(snapshot: DataSnapshot, tournamentId: String) {
    try {
        val parsedParticipants = mutableListOf<TournamentParticipant>()
        // 1-based position, advanced only for children that parse successfully
        var idx = 1
        for (child in snapshot.children) {
            // For children A, one unparsable, then C: A gets 1, C gets 2.
            val part = parseParticipantSnapshot(tournamentId, child, idx)
            if (part != null) {
                parsedParticipants.add(part)
                idx++
            }
        }
        if (parsedParticipants.isNotEmpty()) {
            enrichAndSaveParticipants(tournamentId, parsedParticipants)
        }
    } catch (e: Exception) {
        Log.w("PlatformRepository", "RTDB registrations listener notice: ${e.message}")
    }
}
