/*
 * Stores an edited profile (the body of PlatformRepository.updateProfile): a newer updatedAt and
 * version, so the snapshots that come back are not taken for stale ones, then Room, the Firestore
 * document (merged, keeping fields the app does not model) and the Realtime Database node.
 */
package com.example.data.repository

import com.example.data.model.User
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await

internal suspend fun PlatformRepository.writeUserProfile(user: User) {
    val updated = user.copy(updatedAt = System.currentTimeMillis(), version = user.version + 1)
    db.userDao().insert(updated)
    firestore.collection("users").document(updated.id).set(updated.toFirestoreFields(), SetOptions.merge()).await()
    syncUserToRealtimeDb(updated)
}
