/*
 * Marks the local user banned from a ban snapshot, loading and saving the row on Dispatchers.IO
 * and writing only when the fields actually change.
 */
package com.example.data.repository

import com.google.firebase.database.DataSnapshot

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlatformRepository.banSnapshotHandler(userId: String, banSnap: DataSnapshot) {
    // Only the locally stored user matching this id gets the ban applied
    val localUser = withContext(Dispatchers.IO) { banLoadLocalUser() }
    if (localUser != null && localUser.id == userId && banSnap.exists()) {
        // The reason falls back from banReason to reason to a default message, and a missing
        // banType becomes PERMANENT.
        val reason = banSnap.child("banReason").value?.toString() ?: banSnap.child("reason").value?.toString() ?: "Account banned by administrator for policy violation."
        val type = banSnap.child("banType").value?.toString() ?: "PERMANENT"
        val updated = localUser.copy(
            isBanned = true,
            banReason = reason,
            banType = type
        )
        // An already banned user with the same reason and type skips the write.
        if (localUser != updated) {
            withContext(Dispatchers.IO) { banUserUpdate(updated) }
        }
    }
}
