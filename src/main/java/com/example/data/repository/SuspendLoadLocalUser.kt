/*
 * Returns the locally stored user from the DAO, or null if none.
 */
package com.example.data.repository

import com.example.data.model.User

internal suspend fun PlatformRepository.suspendLoadLocalUser(): User? {
    return db.userDao().getUserSync()
}
