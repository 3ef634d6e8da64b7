/*
 * Stores the notices of the user's own Realtime Database node through the one batch insert.
 */
package com.example.data.repository

import com.example.data.model.AppNotification

suspend fun PlatformRepository.processNotifications(list: List<AppNotification>) = insertNotifications(list)
