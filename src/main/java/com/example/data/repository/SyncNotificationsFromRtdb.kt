/*
 * Collects each child of a Realtime Database snapshot that parses as an AppNotification and stores
 * the batch locally with one insertAll call; any exception is logged as a warning and swallowed.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.AppNotification
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Parses notifications from a Realtime Database snapshot and stores them locally.
 */
suspend fun PlatformRepository.syncNotificationsFromRtdb(snapshot: DataSnapshot) {
    try {
        val notifications = mutableListOf<AppNotification>()
        for (snap in snapshot.children) {
            // Null results are skipped.
            parseNotificationFromSnapshot(snap)?.let { notifications.add(it) }
        }
        if (notifications.isNotEmpty()) {
            // The insert runs on the IO dispatcher, whatever the caller's context.
            withContext(Dispatchers.IO) {
                insertNotifications(notifications)
            }
            Log.i("PlatformRepository", "Realtime synced ${notifications.size} notification(s) from Firebase RTDB")
        }
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Notice processing RTDB notifications: ${e.message}")
    }
}
