package com.example.data.repository

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.tasks.await

/** Loads every mission document from the Firestore `missions` collection. */
suspend fun firestoreMissionDocs(): QuerySnapshot =
    FirebaseFirestore.getInstance().collection("missions").get().await()
