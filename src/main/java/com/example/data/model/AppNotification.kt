/*
 * Holds one entry of the notification center (announcement, room credentials, result or referral
 * notice) as a record that Room stores in the notifications table and kotlinx JSON and Firestore
 * can read and write. Tournament and result fields are copies, so a row keeps what it was sent with.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

/**
 * The first five fields are always given; everything after timestamp has a default, so a plain
 * notice needs only id, title, message, type and timestamp.
 */
@Entity(tableName = "notifications")
@Serializable
@IgnoreExtraProperties
data class AppNotification(
    @PrimaryKey var id: String,
    var title: String,
    var message: String,
    var type: String,
    var timestamp: Long,
    var isRead: Boolean = false,
    var tournamentId: String = "",
    var tournamentTitle: String = "",
    var roomId: String = "",
    var roomPassword: String = "",
    var kills: Int = 0,
    var position: Int = 0,
    var winnings: Double = 0.0,
    var timeRemaining: String = ""
)
