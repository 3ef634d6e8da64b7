/*
 * Returns the locally stored user's id, or null when none is stored.
 */
package com.example.data.repository

internal suspend fun PlatformRepository.currentUserIdLookup(): String? {
    return db.userDao().getUserSync()?.id
}
