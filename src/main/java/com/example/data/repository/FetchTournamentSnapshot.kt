/*
 * Reads one child node by id from the given Realtime Database reference and suspends until the
 * read finishes.
 */
package com.example.data.repository

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import kotlinx.coroutines.tasks.await

// Reads a single tournament node once from the Realtime Database.
internal suspend fun fetchTournamentSnapshot(
    ref: DatabaseReference,
    id: String
): DataSnapshot {
    // A missing child returns a snapshot without a value rather than throwing.
    return ref.child(id).get().await()
}
