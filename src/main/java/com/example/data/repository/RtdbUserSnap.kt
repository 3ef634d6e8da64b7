/*
 * Fetches a single user's Realtime Database node once by user id, suspending until the read
 * finishes.
 */
package com.example.data.repository

import com.example.data.model.User
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.tasks.await

internal suspend fun PlatformRepository.rtdbUserSnap(userItem: User): DataSnapshot {
    return usersRef.child(userItem.id).get().await()
}
