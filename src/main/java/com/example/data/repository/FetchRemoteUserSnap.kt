/*
 * Suspending one-time Realtime Database read of a user's entire node under the users reference.
 */
package com.example.data.repository

import com.example.data.model.User
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.tasks.await

private suspend fun PlatformRepository.fetchRemoteUserSnap(user: User): DataSnapshot =
    usersRef.child(user.id).get().await()
