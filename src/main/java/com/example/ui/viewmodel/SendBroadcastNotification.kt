/*
 * Builds a time-stamped broadcast notification, hands it to the repository, then emits a
 * confirmation toast.
 */
package com.example.ui.viewmodel

import com.example.data.model.AppNotification

internal suspend fun PlatformViewModel.sendBroadcastNotification(title: String, message: String, type: String) {
    // The id is the "broadcast_" prefix plus the current epoch milliseconds.
    val notification = AppNotification(
        id = "broadcast_${System.currentTimeMillis()}",
        title = title,
        message = message,
        type = type,
        timestamp = System.currentTimeMillis()
    )
    repository.sendAppNotification(notification)
    _toastMessage.emit("Notification sent!")
}
