/*
 * Stores the whole batch with a single insertAll call on the notification DAO.
 */
package com.example.data.repository

import com.example.data.model.AppNotification

/** Persists a batch of notifications into the local store. */
suspend fun PlatformRepository.insertNotifications(list: List<AppNotification>) =
    db.appNotificationDao().insertAll(list)

// The same insert with the repository passed in; the JVM name keeps it apart from the extension.
@JvmName("insertNotificationsOf")
internal suspend fun insertNotifications(repository: PlatformRepository, notifications: List<AppNotification>) = repository.db.appNotificationDao().insertAll(notifications)
