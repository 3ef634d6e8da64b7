/*
 * Claims a mission's reward for the signed-in user: the mission must be completed (the daily
 * check-in is claimable once a day without it) and not claimed yet, here or on another device
 * (the user's Realtime Database mission node). The reward is the mission's rewardCurrency in
 * tokens; it is recorded in TokenConversionLedger so a stale remote snapshot cannot revert it,
 * pushed to the user's nodes in both stores and written locally with the mission's claim. The
 * daily check-in records the day (claimedDate, lastLoginClaimDate) rather than a lasting claim.
 * Returns the tokens granted, or a failure whose message says why nothing was granted.
 */
package com.example.data.repository

import com.example.data.sync.TokenConversionLedger
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await

// One claim at a time, so a double tap cannot pass the claimed check twice.
private val claimLock = Mutex()

suspend fun PlatformRepository.claimMissionReward(missionId: String): Result<Int> = claimLock.withLock { try {
    val user = db.userDao().getUserSync()?.takeUnless { isGuestSessionUid(it.id) }
        ?: throw IllegalStateException("Sign in to claim mission rewards")
    val mission = db.missionDao().getMissionById(missionId) ?: throw IllegalStateException("Mission not found")
    val isDailyCheckIn = mission.id == DAILY_CHECKIN_MISSION_ID
    val today = PlatformRepository.getTodayIstDate()
    if (mission.isClaimed) throw IllegalStateException("Reward already claimed")
    if (!mission.isCompleted && !isDailyCheckIn) throw IllegalStateException("Complete the mission first")
    val remote = fetchRemoteMissionSnap(user, mission)
    val claimedElsewhere = if (isDailyCheckIn) remote.child("claimedDate").getValue(String::class.java) == today
        else remote.child("isClaimed").getValue(Boolean::class.java) == true
    if (claimedElsewhere) {
        db.missionDao().update(mission.copy(isClaimed = true, isCompleted = true))
        throw IllegalStateException("Reward already claimed")
    }

    val reward = mission.rewardCurrency.toInt()
    val now = System.currentTimeMillis()
    val updatedUser = user.copy(
        tokens = user.tokens + reward,
        lastLoginClaimDate = if (isDailyCheckIn) today else user.lastLoginClaimDate,
        updatedAt = now,
        version = maxOf(now, user.version + 1)
    )
    TokenConversionLedger.recordTokenEarned(user.id, updatedUser.tokens, user.balance, user.totalTokensConverted, now, updatedUser.version)

    val missionState = if (isDailyCheckIn) mapOf("claimedDate" to today, "progress" to 1)
        else mapOf("isClaimed" to true, "claimedDate" to today, "progress" to mission.progress)
    userMissionsRef.child(user.id).child(mission.id).updateChildren(missionState).await()
    val userFields = mapOf(
        "tokens" to updatedUser.tokens,
        "lastLoginClaimDate" to updatedUser.lastLoginClaimDate,
        "updatedAt" to updatedUser.updatedAt,
        "version" to updatedUser.version
    )
    usersRef.child(user.id).updateChildren(userFields).await()
    firestore.collection("users").document(user.id).set(userFields, SetOptions.merge()).await()

    db.missionDao().update(mission.copy(isClaimed = true, isCompleted = true, progress = if (isDailyCheckIn) 1 else mission.progress))
    db.userDao().update(updatedUser)
    Result.success(reward)
} catch (e: Exception) {
    Result.failure(e)
} }
