/*
 * Stores the notices of the user's own Firestore notifications through the one batch insert.
 */
package com.example.data.repository

import com.example.data.model.AppNotification

suspend fun PlatformRepository.saveNotices(list: List<AppNotification>) = insertNotifications(list)
