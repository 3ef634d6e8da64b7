/*
 * Stores the whole batch with a single insertAll call on the notification DAO.
 */
package com.example.data.repository

import com.example.data.model.AppNotification

internal suspend fun insertNotifications(repository: PlatformRepository, notifications: List<AppNotification>) = repository.db.appNotificationDao().insertAll(notifications)
