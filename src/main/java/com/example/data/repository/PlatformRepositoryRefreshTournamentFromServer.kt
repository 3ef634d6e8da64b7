/*
 * Looks up one tournament id across five Realtime Database paths and five Firestore collections,
 * and keeps every record that parses. The hits are folded into one tournament. Joined state, slot
 * count and room credentials are then reconciled with the stored Room row and the in-memory
 * registration set. The result is written to the caches and the database. Any failure outside the
 * per-source reads returns null.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Tournament
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Fetches one tournament from RTDB then Firestore and pushes it into caches/Room immediately.
 */
internal suspend fun PlatformRepository.refreshTournamentFromServer(id: String): Tournament? {
    if (id.isBlank()) return null
    return try {
        // Falls back to the stored user's id, then to "guest"; both parsers and the ticket check
        // use this value.
        val uid = FirebaseAuth.getInstance().currentUser?.uid
            ?: db.userDao().getUserSync()?.id
            ?: "guest"
        val found = ArrayList<Tournament>()
        val refs = listOf(tournamentsRef, matchesRef, allTournamentsRef, adminTournamentsRef, adminMatchesRef)
        for (ref in refs) {
            try {
                // A timeout yields null, so a slow source is skipped like a missing one, and a
                // source that throws does not stop the others.
                val snap = withTimeoutOrNull(3500L) { ref.child(id).get().await() } ?: continue
                if (!snap.exists()) continue
                val t = parseTournamentFromDataSnapshot(snap, uid) ?: continue
                found.add(t)
            } catch (_: Exception) { }
        }
        val fs = FirebaseFirestore.getInstance()
        for (col in listOf("tournaments", "matches", "all_tournaments", "admin_tournaments", "admin_matches")) {
            try {
                val doc = withTimeoutOrNull(3500L) { fs.collection(col).document(id).get().await() } ?: continue
                if (!doc.exists()) continue
                val t = parseTournamentFromFirestoreDoc(doc, uid) ?: continue
                found.add(t)
            } catch (_: Exception) { }
        }
        // Returning here skips the unmark, so a tournament that no source has keeps its local
        // deleted mark.
        if (found.isEmpty()) return null

        // Clear the local deleted mark for this id.
        unmarkTournamentDeletedLocally(id)

        val existing = db.tournamentDao().getById(id)
        // Guest uids skip the ticket query and never count as joined by the server.
        val joinedByServer = !isGuestSessionUid(uid) &&
            db.tournamentParticipantDao().getMyTicketsSync(uid).any { it.tournamentId == id }

        // Merge all sources into the first one, preferring non-blank values from later sources.
        var merged = found.first()
        for (t in found.drop(1)) {
            // filledSlots takes the maximum, so 3 and 5 give 5; status changes only to a non-blank
            // value other than "UPCOMING", so a later "LIVE" wins over an earlier "UPCOMING".
            merged = merged.copy(
                filledSlots = maxOf(merged.filledSlots, t.filledSlots),
                joined = merged.joined || t.joined,
                dateTimeStr = t.dateTimeStr.ifBlank { merged.dateTimeStr },
                roomId = t.roomId.ifBlank { merged.roomId },
                roomPassword = t.roomPassword.ifBlank { merged.roomPassword },
                status = if (t.status.isNotBlank() && t.status != "UPCOMING") t.status else merged.status,
                imageUrl = if (t.imageUrl.isNotBlank() && t.imageUrl != "null") t.imageUrl else merged.imageUrl
            )
        }

        val localJoined = merged.joined || existing?.joined == true ||
            userRegisteredTournamentIds.contains(id) || joinedByServer
        val room = merged.roomId.ifBlank { existing?.roomId.orEmpty() }
        val pass = merged.roomPassword.ifBlank { existing?.roomPassword.orEmpty() }
        // Joined tournaments get at least one slot: merged 0 with no stored row gives 1. Unjoined
        // ones never drop below the stored count: merged 2 and stored 4 gives 4.
        val profile = merged.copy(
            joined = localJoined,
            filledSlots = if (localJoined) maxOf(merged.filledSlots, maxOf(existing?.filledSlots ?: 1, 1)) else maxOf(merged.filledSlots, existing?.filledSlots ?: 0),
            roomId = room,
            roomPassword = pass
        )
        // The cache map, the other caches and then Room all receive the same profile, and after
        // that the sync timestamp is set.
        rtdbTournamentsCache[profile.id] = profile
        updateTournamentInAllCaches(profile)
        db.tournamentDao().insert(profile)
        _lastSyncedTimestamp.value = System.currentTimeMillis()
        profile
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Failed refreshing tournament from server: ${e.message}")
        null
    }
}
