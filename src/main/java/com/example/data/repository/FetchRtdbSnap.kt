/*
 * Suspending one-time read of users/uid in the Realtime Database.
 */
package com.example.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.tasks.await

internal suspend fun PlatformRepository.fetchRtdbSnap(uid: String): DataSnapshot =
    usersRef.child(uid).get().await()
