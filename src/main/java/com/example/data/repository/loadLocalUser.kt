/*
 * Returns the locally stored user from the user DAO, possibly null.
 */
package com.example.data.repository

import com.example.data.model.User

private suspend fun PlatformRepository.loadLocalUser(): User? = db.userDao().getUserSync()
