/*
 * Stores a single notice in this device's notification list through the one batch insert.
 */
package com.example.data.repository

import com.example.data.model.AppNotification

suspend fun PlatformRepository.insertNotification(notification: AppNotification) = insertNotifications(listOf(notification))
