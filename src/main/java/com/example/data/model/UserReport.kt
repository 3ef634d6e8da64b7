/*
 * Holds one report a user filed with support (what happened, when, against what) with its status,
 * priority and the admin's reply, as a record that Room stores in the user_reports table and
 * kotlinx JSON and Firestore can read and write.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.firebase.firestore.IgnoreExtraProperties
import java.util.UUID
import kotlinx.serialization.Serializable

@Entity(tableName = "user_reports")
@Serializable
@IgnoreExtraProperties
data class UserReport(
    @PrimaryKey var id: String = UUID.randomUUID().toString(),
    var userId: String = "",
    var userName: String = "",
    var userContact: String = "",
    var inGameName: String = "",
    var category: String = "",
    var title: String = "",
    var description: String = "",
    var incidentTime: String = "",
    var relatedId: String = "",
    var status: String = "",
    var priority: String = "",
    var source: String = "",
    var adminReply: String = "",
    var createdAt: Long = System.currentTimeMillis(),
    var updatedAt: Long = System.currentTimeMillis()
) {
    companion object {
        /** A filed report waits for support; the user can cancel it while it is open. */
        const val STATUS_PENDING = "PENDING"
        const val STATUS_CANCELLED = "CANCELLED"

        /** Statuses under which support still works on a report. */
        val OPEN_STATUSES = setOf(STATUS_PENDING, "OPEN", "IN_PROGRESS")
    }
}
