/*
 * Writes a changed user row through the user DAO's update.
 */
package com.example.data.repository

import com.example.data.model.User

internal suspend fun PlatformRepository.banUserUpdate(updated: User) {
    db.userDao().update(updated)
}
