/*
 * Finds the signed-in user id, preferring the cached Room user over the FirebaseAuth current user.
 * A guest session id counts as no id.
 */
package com.example.data.repository

import com.google.firebase.auth.FirebaseAuth

internal class ActiveUidResolver(private val repository: PlatformRepository) {
    suspend fun resolve(): String? {
        val cachedUser = repository.db.userDao().getUserSync()
        val fromCache = cachedUser?.id?.takeUnless { repository.isGuestSessionUid(it) }
        if (fromCache != null) {
            return fromCache
        }
        return try {
            FirebaseAuth.getInstance().currentUser?.uid?.takeUnless { repository.isGuestSessionUid(it) }
        } catch (e: Throwable) {
            null
        }
    }
}
