/*
 * Reads one document by id from the given Firestore collection and suspends until the read
 * completes.
 */
package com.example.data.repository

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

// Fetches a single tournament document from Firestore.
internal suspend fun fetchTournamentDocument(
    fs: FirebaseFirestore,
    coll: String,
    id: String
): DocumentSnapshot {
    // A missing document still yields a snapshot whose exists() is false, while a failed read
    // throws.
    return fs.collection(coll).document(id).get().await()
}
