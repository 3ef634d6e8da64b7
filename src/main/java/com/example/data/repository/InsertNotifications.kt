package com.example.data.repository

import com.example.data.model.AppNotification

/** Persists a batch of notifications into the local store. */
suspend fun PlatformRepository.insertNotifications(list: List<AppNotification>) =
    db.appNotificationDao().insertAll(list)
