/*
 * Suspends until a one-time read of the user's node under the users reference completes.
 */
package com.example.data.repository

import com.example.data.model.User
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.tasks.await

private suspend fun PlatformRepository.fetchServerSnap(user: User): DataSnapshot =
    usersRef.child(user.id).get().await()
