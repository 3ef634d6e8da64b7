/*
 * Writes the suspended user row back through the user DAO's update.
 */
package com.example.data.repository

import com.example.data.model.User

internal suspend fun PlatformRepository.suspendUserUpdate(updated: User) {
    db.userDao().update(updated)
}
