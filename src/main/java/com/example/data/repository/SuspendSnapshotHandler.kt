/*
 * Marks the matching local user suspended from a suspension snapshot, reading and writing the row
 * on Dispatchers.IO.
 */
package com.example.data.repository

import com.google.firebase.database.DataSnapshot

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlatformRepository.suspendSnapshotHandler(userId: String, suspendSnap: DataSnapshot) {
    val localUser = withContext(Dispatchers.IO) { suspendLoadLocalUser() }
    // Nothing happens when there is no local user, the id differs, or the snapshot is absent.
    if (localUser != null && localUser.id == userId && suspendSnap.exists()) {
        val reason = suspendSnap.child("suspendReason").value?.toString() ?: suspendSnap.child("reason").value?.toString() ?: "Account temporarily under security review."
        val updated = localUser.copy(
            isSuspended = true,
            suspendReason = reason
        )
        // An equal copy means the user is already suspended with this reason, so no write happens.
        if (localUser != updated) {
            withContext(Dispatchers.IO) { suspendUserUpdate(updated) }
        }
    }
}
