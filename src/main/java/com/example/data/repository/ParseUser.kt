/*
 * Builds a User from a remote profile, the Realtime Database node users/{uid} or the Firestore
 * document users/{uid}, and writes one the way those readers take it. Both readers look up the
 * model's property names (a Boolean flag also under the mappers' short name, "banned" beside
 * "isBanned"), accept numbers stored as text and a Firestore Timestamp as epoch millis, and keep
 * the model's default for an absent key. The Firestore writer stores updatedAt as a Timestamp with
 * updatedAtMillis beside it, the two fields realtimeUserFsUpdate orders snapshots by.
 */
package com.example.data.repository

import com.example.data.model.User
import com.google.firebase.Timestamp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.util.Date

fun PlatformRepository.parseUserFromSnapshot(snapshot: DataSnapshot, userId: String): User =
    userFromFields(userId, "", "") { snapshot.child(it).value }

/** phoneOrEmail and username stand in where the document has none. */
fun PlatformRepository.parseUserFromFirestoreDoc(doc: DocumentSnapshot, userId: String, phoneOrEmail: String, username: String): User =
    userFromFields(userId, phoneOrEmail, username) { doc.get(it) }

private fun userFromFields(userId: String, phoneOrEmail: String, username: String, field: (String) -> Any?): User {
    fun str(vararg keys: String, default: String = "") =
        keys.firstNotNullOfOrNull { field(it)?.toString()?.takeIf(String::isNotBlank) } ?: default
    fun num(vararg keys: String): Number? = keys.firstNotNullOfOrNull {
        when (val v = field(it)) {
            is Number -> v
            is String -> v.trim().toDoubleOrNull()
            is Timestamp -> v.toDate().time
            else -> null
        }
    }
    fun int(vararg keys: String, default: Int = 0) = num(*keys)?.toInt() ?: default
    fun long(vararg keys: String) = num(*keys)?.toLong() ?: 0L
    fun dbl(vararg keys: String) = num(*keys)?.toDouble() ?: 0.0
    fun flag(vararg keys: String) = keys.firstNotNullOfOrNull {
        when (val v = field(it)) {
            is Boolean -> v
            is Number -> v.toInt() != 0
            is String -> v.trim().lowercase().toBooleanStrictOrNull()
            else -> null
        }
    } ?: false
    return User(
        id = userId,
        username = str("username", default = username),
        phoneOrEmail = str("phoneOrEmail", "email", default = phoneOrEmail),
        balance = dbl("balance", "walletBalance"),
        avatarIdx = int("avatarIdx", default = 1),
        passwordHash = str("passwordHash"),
        sessionToken = str("sessionToken"),
        bio = str("bio"),
        socialLink = str("socialLink"),
        dataExported = flag("dataExported"),
        avatarUrl = str("avatarUrl"),
        freeFireId = str("freeFireId"),
        inGameName = str("inGameName"),
        dateOfJoining = long("dateOfJoining"),
        matchesPlayed = int("matchesPlayed"),
        totalKills = int("totalKills"),
        totalWins = int("totalWins"),
        fcmToken = str("fcmToken"),
        fullName = str("fullName"),
        dob = str("dob"),
        mobileNo = str("mobileNo"),
        referralCode = str("referralCode"),
        referredBy = str("referredBy"),
        referralCount = int("referralCount", "referral_count"),
        referralEarnings = dbl("referralEarnings"),
        tokens = int("tokens"),
        loginStreak = int("loginStreak"),
        lastLoginClaimDate = str("lastLoginClaimDate"),
        dailyMissionsTokensClaimed = int("dailyMissionsTokensClaimed"),
        lastMissionClaimDate = str("lastMissionClaimDate"),
        totalTokensConverted = int("totalTokensConverted"),
        founderTier = str("founderTier"),
        isFounder = flag("isFounder", "founder"),
        reservedTokens = int("reservedTokens"),
        isBanned = flag("isBanned", "banned"),
        banReason = str("banReason"),
        banType = str("banType"),
        bannedAt = long("bannedAt"),
        banExpiresAt = long("banExpiresAt"),
        isSuspended = flag("isSuspended", "suspended"),
        suspendReason = str("suspendReason"),
        suspensionExpiresAt = long("suspensionExpiresAt"),
        role = str("role"),
        state = str("state"),
        isAgeVerified = flag("isAgeVerified", "ageVerified"),
        legalConsentAccepted = flag("legalConsentAccepted"),
        legalConsentTimestamp = long("legalConsentTimestamp"),
        coolingOffUntil = long("coolingOffUntil"),
        updatedAt = long("updatedAtMillis", "updatedAt"),
        version = long("version")
    )
}

private val remoteJson = Json { encodeDefaults = true }

/** The profile as the fields of its Firestore document users/{uid}. */
internal fun User.toFirestoreFields(): Map<String, Any?> =
    remoteJson.encodeToJsonElement(User.serializer(), this).jsonObject.mapValues { (_, value) ->
        value.jsonPrimitive.let { if (it.isString) it.content else it.booleanOrNull ?: it.longOrNull ?: it.doubleOrNull }
    } + mapOf("updatedAt" to Timestamp(Date(updatedAt)), "updatedAtMillis" to updatedAt)
