/*
 * Wraps an announcement in an AppNotification stamped with a random id and the current time, then
 * publishes it to every user through the repository. Any error is returned as a failure rather
 * than thrown.
 */
package com.example.data.repository

import android.util.Log

/**
 * Publishes a new announcement to the notification feed.
 *
 * Creates an AppNotification of type PRIZE_ANNOUNCEMENT with the given
 * title and message and publishes it through [PlatformRepository.sendAppNotification].
 *
 * @param title The announcement headline.
 * @param message Full announcement body text.
 * @param bannerId Banner reference; not stored, the notifications table has no banner column.
 * @return [Result.success] with [Unit] on success,
 *         [Result.failure] with the caught exception if persistence fails.
 */
internal suspend fun publishAnnouncementNotification(repository: PlatformRepository, title: String, message: String, bannerId: String): Result<Unit> {
    return try {
        // A fresh random id makes each publish a separate notification, so repeated calls never
        // overwrite one another.
        val id = java.util.UUID.randomUUID().toString()
        val notification = com.example.data.model.AppNotification(
            id = id,
            title = title,
            message = message,
            type = "PRIZE_ANNOUNCEMENT",
            timestamp = System.currentTimeMillis(),
            false
        )
        repository.sendAppNotification(notification)
        Result.success(Unit)
    } catch (e: Exception) {
        // The error is logged and then returned as a failure, never rethrown.
        Log.e("PlatformRepository", "Failed to publish announcement notification: ${e.message}")
        Result.failure(e)
    }
}
