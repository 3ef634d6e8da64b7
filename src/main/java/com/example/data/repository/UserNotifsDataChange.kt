/*
 * Turns each child of a Realtime Database snapshot into an AppNotification using the repository's
 * parser, dropping children it returns null for, then hands the batch to the repository on the IO
 * dispatcher; any exception is logged and swallowed, so run never throws.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.AppNotification
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UserNotifsDataChange(private val snapshot: DataSnapshot, private val repository: PlatformRepository) {

    suspend fun run() {
        try {
            val list = mutableListOf<AppNotification>()
            snapshot.children.forEach { child ->
                val notif = repository.parseNotificationFromSnapshot(child)
                if (notif != null) {
                    list.add(notif)
                }
            }
            // An empty batch never reaches processNotifications.
            if (list.isNotEmpty()) {
                withContext(Dispatchers.IO) {
                    repository.processNotifications(list)
                }
            }
        } catch (e: Exception) {
            Log.w("PlatformRepository", "Notice processing user RTDB notifications: ${e.message}")
        }
    }
}
