/*
 * Reads a tournament's child under any caller-supplied Realtime Database reference, suspending
 * until the one-time get completes.
 */
package com.example.data.repository

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import kotlinx.coroutines.tasks.await

private suspend fun fetchAltSnap(altRef: DatabaseReference, tournamentId: String): DataSnapshot =
    altRef.child(tournamentId).get().await()
