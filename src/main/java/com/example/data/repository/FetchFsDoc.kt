/*
 * Loads the Firestore document users/{uid} with one suspending get, which throws if the read
 * fails.
 */
package com.example.data.repository

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

internal suspend fun fetchFsDoc(uid: String): DocumentSnapshot =
    FirebaseFirestore.getInstance().collection("users").document(uid).get().await()
