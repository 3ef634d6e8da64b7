/*
 * Reflects a remote status change in the locally stored user, skipping guest-session ids and any
 * user other than the stored one; failures are logged as warnings, never thrown.
 */
package com.example.data.repository

import android.util.Log

private const val TAG = "PlatformRepository"

internal suspend fun PlatformRepository.userStatusUpdate(userId: String, newStatus: String) {
    try {
        if (isGuestSessionUid(userId)) {
            Log.d(TAG, "SyncManager: ignoring status change for guest session: $userId")
            return
        }

        val current = db.userDao().getUserSync()
        if (current != null && current.id == userId) {
            // Case-insensitive, so "banned" sets the flag, while any other status, such as
            // "ACTIVE", clears it.
            val isBanned = newStatus.equals("BANNED", ignoreCase = true)
            val updated = current.copy(isBanned = isBanned)
            db.userDao().update(updated)
            Log.i(TAG, "SyncManager: updated local user status to $newStatus (banned=${isBanned})")
        }
    } catch (e: Exception) {
        Log.w(TAG, "Error updating local user status: ${e.message}")
    }
}
