/*
 * Holds one tournament's listing, prize split, room credentials and the current user's joined flag
 * as a record that Room stores in the tournaments table and kotlinx JSON and Firestore can read and
 * write. The short sequential id and the artwork shown on screen are derived members, not columns.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

/**
 * Every property has a default, giving Firestore a no-arg constructor. A blank id is the mark of a
 * tournament not yet saved: saveTournament gives it a registry id.
 */
@Entity(tableName = "tournaments")
@Serializable
@IgnoreExtraProperties
data class Tournament(
    @PrimaryKey var id: String = "",
    var title: String = "",
    var game: String = "",
    var prizePool: Double = 0.0,
    var entryFee: Double = 0.0,
    var maxSlots: Int = 0,
    var filledSlots: Int = 0,
    var joined: Boolean = false,
    var dateTimeStr: String = "",
    var mapType: String = "",
    var perspective: String = "",
    var bannerIdx: Int = 0,
    var roomId: String = "",
    var roomPassword: String = "",
    var rank1Prize: Double = 0.0,
    var rank2Prize: Double = 0.0,
    var rank3Prize: Double = 0.0,
    var rank4To10Prize: Double = 0.0,
    var killBounty: Double = 0.0,
    var format: String = "",
    var status: String = "",
    var rules: String = "",
    var matchCategory: String = "",
    var matchMode: String = "",
    var customRuleBadge: String = "",
    var imageUrl: String = ""
) {
    /**
     * The number TournamentIdRegistry holds for this id (7 for "VLX-07"); lists sort by it. An id
     * the registry has not seen yet is given the lowest free number.
     */
    val sequentialNumber: Int
        get() = TournamentIdRegistry.getNumberForTournament(id, title)

    /** The registry's display form of sequentialNumber, e.g. "#VLX-07", used in ticket codes. */
    val displayTournamentId: String
        get() = TournamentIdRegistry.getDisplayIdForTournament(id, title)

    /** The artwork the mini player and its palette load: the stored imageUrl without spaces. */
    val displayImageUrl: String
        get() = imageUrl.trim()
}
