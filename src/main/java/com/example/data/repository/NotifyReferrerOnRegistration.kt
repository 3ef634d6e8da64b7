/*
 * After a referred user registers, bumps the referrer's referral count in Firestore and, if the
 * referrer exists there, in the Realtime Database, then stores the same notification in both.
 * Exceptions raised here are logged and swallowed, so the caller never sees them.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.AppNotification
import com.example.data.model.User
import com.google.firebase.database.ServerValue
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

suspend fun PlatformRepository.notifyReferrerOnRegistration(referrerUid: String, newUser: User) {
    try {
        val firestore = FirebaseFirestore.getInstance()
        // This update task is not awaited, so its outcome does not reach the catch below.
        firestore.collection("users")
            .document(referrerUid)
            .update("referralCount", FieldValue.increment(1L))

        val referrerRef = usersRef.child(referrerUid)
        val snapshot = referrerRef.get().await()
        // The increment is written only when the referrer's node exists, so an unknown uid gets no
        // bare node.
        if (snapshot.exists()) {
            usersRef.child(referrerUid).child("referralCount").setValue(ServerValue.increment(1L))
        }

        // The id embeds the current millis, and both stores use that id as the key.
        val notif = AppNotification(
            id = "notif_ref_${System.currentTimeMillis()}",
            title = "Squadmate Recruited!",
            message = "${newUser.username} joined Novaplay using your referral code! You will automatically earn 10% to 15% tier commission on all their wallet deposits.",
            type = "REFERRAL",
            timestamp = System.currentTimeMillis()
        )
        notificationsRef.child(referrerUid).child(notif.id).setValue(notif)
        firestore.collection("users").document(referrerUid)
            .collection("notifications").document(notif.id).set(notif)
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Notice linking referrer on registration: ${e.message}")
    }
}
