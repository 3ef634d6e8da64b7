/*
 * Converts a Realtime Database participants snapshot into participant records and passes them to
 * the shared enrich-and-save step; any exception is logged, not rethrown.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.TournamentParticipant
import com.google.firebase.database.DataSnapshot

suspend fun PlatformRepository.handleParticipantsChange(snapshot: DataSnapshot, tournamentId: String) {
    try {
        val parsedParticipants = mutableListOf<TournamentParticipant>()
        // 1-based position, advanced only for children that parse successfully
        var idx = 1
        for (child in snapshot.children) {
            // Children that fail parsing are skipped without consuming a position.
            val part = parseParticipantSnapshot(tournamentId, child, idx)
            if (part != null) {
                parsedParticipants.add(part)
                idx++
            }
        }
        // Nothing is saved when no child parses.
        if (parsedParticipants.isNotEmpty()) {
            enrichAndSaveParticipants(tournamentId, parsedParticipants)
        }
    } catch (e: Exception) {
        Log.w("PlatformRepository", "RTDB participants listener notice: ${e.message}")
    }
}
