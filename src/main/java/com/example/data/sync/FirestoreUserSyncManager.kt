/*
 * Writes the signed-in user's profile to Firestore users/{uid} as the authoritative copy, after a
 * local change that other devices and the server must see (a token conversion). The fields are
 * merged into the document, so fields other writers keep there stay.
 */
package com.example.data.sync

import com.example.data.model.User
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await

class FirestoreUserSyncManager(private val firestore: FirebaseFirestore) {

    suspend fun updateUserProfileAuthoritative(user: User) {
        firestore.collection("users").document(user.id).set(user, SetOptions.merge()).await()
    }
}
