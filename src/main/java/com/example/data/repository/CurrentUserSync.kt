package com.example.data.repository

import com.example.data.model.User

/** Locally stored user, or null if there is none. */
suspend fun PlatformRepository.currentUserSync(): User? = db.userDao().getUserSync()
