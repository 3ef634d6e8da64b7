/*
 * Maps every Firestore document to a notification, drops the ones that fail to parse, and inserts
 * the rest in one batch on the IO dispatcher.
 */
package com.example.data.repository

import android.util.Log
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Parses notifications from a Firestore snapshot and stores them locally.
 */
suspend fun PlatformRepository.syncNotificationsFromSnapshot(snapshot: QuerySnapshot) {
    try {
        val notificationsList = snapshot.documents.mapNotNull { doc ->
            parseNotificationFromFirestoreDoc(doc)
        }
        // An empty result skips both the insert and the log.
        if (notificationsList.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                insertNotifications(notificationsList)
            }
            Log.i("PlatformRepository", "Realtime synced ${notificationsList.size} notification(s) from Firestore")
        }
    } catch (e: Exception) {
        // Parse or insert failures are logged and never reach the caller.
        Log.w("PlatformRepository", "Notice processing Firestore notifications: ${e.message}")
    }
}
