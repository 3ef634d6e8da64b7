/*
 * Turns every document in a Firestore query snapshot into a notice, drops those that parse to
 * null, and saves the rest in one call on the IO dispatcher.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.AppNotification
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Firestore processors
internal suspend fun PlatformRepository.processUserNotices(snapshot: QuerySnapshot) {
    try {
        val changedNotices = mutableListOf<AppNotification>()
        for (doc in snapshot.documents) {
            val notice = parseNotificationFromFirestoreDoc(doc)
            if (notice != null) {
                changedNotices.add(notice)
            }
        }
        // An empty or fully unparseable snapshot skips the save entirely.
        if (changedNotices.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                saveNotices(changedNotices)
            }
        }
    } catch (e: Exception) {
        // Any exception from parsing or saving is logged as a warning and swallowed, so the caller
        // keeps running.
        Log.w("PlatformRepository", "Notice processing user Firestore notifications: ${e.message}")
    }
}
