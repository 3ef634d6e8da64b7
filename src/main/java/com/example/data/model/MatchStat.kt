/*
 * Holds one played match of a user (placing, kills, winnings and tokens earned) as a record that
 * Room stores in the match_stats table and kotlinx JSON and Firestore can read and write.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.firebase.firestore.IgnoreExtraProperties
import java.util.UUID
import kotlinx.serialization.Serializable

@Entity(tableName = "match_stats")
@Serializable
@IgnoreExtraProperties
data class MatchStat(
    @PrimaryKey var id: String = UUID.randomUUID().toString(),
    var tournamentId: String = "",
    var tournamentTitle: String = "",
    var game: String = "",
    var userId: String = "",
    var matchNo: String = "",
    var position: Int = 0,
    var kills: Int = 0,
    var winnings: Double = 0.0,
    var tokensEarned: Int = 0,
    var timestamp: Long = System.currentTimeMillis(),
    var status: String = ""
)
