/*
 * Holds one participant's tournament registration and profile stats as a mutable record that
 * kotlinx.serialization can read from JSON and Firestore can map to and from documents, skipping
 * any document fields it lacks.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.firebase.firestore.IgnoreExtraProperties
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Entity(tableName = "tournament_participants")
@Serializable
@IgnoreExtraProperties
data class TournamentParticipant(
    @PrimaryKey
    var id: String = UUID.randomUUID().toString(),
    var tournamentId: String = "",
    var userId: String = "",
    var username: String = "",
    var inGameName: String = "",
    var characterId: String = "",
    var slotNumber: Int = 1,
    var teamName: String = "",
    var registeredAt: Long = System.currentTimeMillis(),
    var ticketCode: String = "",
    @JsonNames("avatarUrl", "avatar_url", "photoUrl", "photo_url", "pfp")
    var avatarUrl: String = "",
    @JsonNames("avatarIdx", "avatar_idx")
    var avatarIdx: Int = 1,
    var bio: String = "Ready to compete",
    @JsonNames("matchesPlayed", "matches_played", "totalMatches")
    var matchesPlayed: Int = 0,
    @JsonNames("totalWins", "total_wins", "wins")
    var totalWins: Int = 0,
    @JsonNames("totalKills", "total_kills", "kills")
    var totalKills: Int = 0,
    @JsonNames("isFounder", "is_founder")
    var isFounder: Boolean = false,
    @JsonNames("founderTier", "founder_tier")
    var founderTier: String = ""
)
