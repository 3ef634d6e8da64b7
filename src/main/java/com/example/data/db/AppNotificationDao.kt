/*
 * Stores notification-center entries in the notifications table through Room. Every snapshot from
 * the servers carries ids already stored, so insertAll replaces them instead of failing the batch.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.example.data.model.AppNotification

@Dao
interface AppNotificationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(notifications: List<AppNotification>)
}
