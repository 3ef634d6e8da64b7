/*
 * Hands the whole notification list to the DAO's insertAll in one call.
 */
package com.example.data.repository

import com.example.data.model.AppNotification

internal suspend fun PlatformRepository.notificationInsertAll(list: List<AppNotification>) {
    db.appNotificationDao().insertAll(list)
}
