/*
 * Holds one recent search of a user as a record that Room stores in the search_history table,
 * one row per user and query text.
 */
package com.example.data.model

import androidx.room.Entity
import kotlinx.serialization.Serializable

@Entity(tableName = "search_history", primaryKeys = ["userId", "query"])
@Serializable
data class SearchHistory(
    var userId: String = "",
    var query: String = "",
    var timestamp: Long = System.currentTimeMillis()
)
