/*
 * Reads the stored user through the DAO's synchronous query, which can return null.
 */
package com.example.data.repository

import com.example.data.model.User

internal suspend fun localUserLoad(repository: PlatformRepository): User? {
    return repository.db.userDao().getUserSync()
}
