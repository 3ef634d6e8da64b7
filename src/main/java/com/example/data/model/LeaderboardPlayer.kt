/*
 * Holds one row of the leaderboard (rank, name, winnings, tokens and avatar) as a record that Room
 * stores in the leaderboard table, keyed by rank, and kotlinx JSON and Firestore can read and write.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

@Entity(tableName = "leaderboard")
@Serializable
@IgnoreExtraProperties
data class LeaderboardPlayer(
    @PrimaryKey var rank: Int = 0,
    var username: String = "",
    var totalWinnings: Double = 0.0,
    var tokens: Int = 0,
    var avatarIdx: Int = 1,
    var avatarUrl: String = ""
)
