/*
 * Holds the signed-in player's profile, wallet figures, referral and founder data, moderation state
 * and sync version as the single row Room keeps in the users table, and as a record kotlinx JSON
 * and Firestore can read and write.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, giving Firestore a no-arg constructor. updatedAt and version order
 * remote snapshots against the local copy (TokenConversionLedger.reconcileRemoteUser). The Boolean
 * isX flags keep their own names as stored keys ("isBanned", not the mappers' "banned"), the keys
 * the profile readers look up.
 */
@Entity(tableName = "users")
@Serializable
@IgnoreExtraProperties
data class User(
    @PrimaryKey var id: String = "",
    var username: String = "",
    var phoneOrEmail: String = "",
    var balance: Double = 0.0,
    var avatarIdx: Int = 1,
    var passwordHash: String = "",
    var sessionToken: String = "",
    var bio: String = "",
    var socialLink: String = "",
    var dataExported: Boolean = false,
    var avatarUrl: String = "",
    var freeFireId: String = "",
    var inGameName: String = "",
    var dateOfJoining: Long = 0L,
    var matchesPlayed: Int = 0,
    var totalKills: Int = 0,
    var totalWins: Int = 0,
    var fcmToken: String = "",
    var fullName: String = "",
    var dob: String = "",
    var mobileNo: String = "",
    var referralCode: String = "",
    var referredBy: String = "",
    var referralCount: Int = 0,
    var referralEarnings: Double = 0.0,
    var tokens: Int = 0,
    var loginStreak: Int = 0,
    var lastLoginClaimDate: String = "",
    var dailyMissionsTokensClaimed: Int = 0,
    var lastMissionClaimDate: String = "",
    var totalTokensConverted: Int = 0,
    var founderTier: String = "",
    @get:PropertyName("isFounder") @set:PropertyName("isFounder")
    var isFounder: Boolean = false,
    var reservedTokens: Int = 0,
    @get:PropertyName("isBanned") @set:PropertyName("isBanned")
    var isBanned: Boolean = false,
    var banReason: String = "",
    var banType: String = "",
    var bannedAt: Long = 0L,
    var banExpiresAt: Long = 0L,
    @get:PropertyName("isSuspended") @set:PropertyName("isSuspended")
    var isSuspended: Boolean = false,
    var suspendReason: String = "",
    var suspensionExpiresAt: Long = 0L,
    var role: String = "",
    var state: String = "",
    @get:PropertyName("isAgeVerified") @set:PropertyName("isAgeVerified")
    var isAgeVerified: Boolean = false,
    var legalConsentAccepted: Boolean = false,
    var legalConsentTimestamp: Long = 0L,
    var coolingOffUntil: Long = 0L,
    var updatedAt: Long = 0L,
    var version: Long = 0L
)
