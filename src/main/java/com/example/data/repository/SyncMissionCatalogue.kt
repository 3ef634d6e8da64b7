/*
 * The mission step of fetchDataFromServer: the catalogue from Firestore's missions collection
 * replaces the local missions, each keeping the local progress, completed and claimed state while
 * its period (periodKey) is the same; the daily check-in keeps its claim only on the day the user
 * checked in. The signed-in user's mission state (claims and progress) from the Realtime Database
 * is then laid over the new list. An empty catalogue leaves the local missions as they are; a
 * failure is logged and leaves them too.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Mission
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.tasks.await

internal const val DAILY_CHECKIN_MISSION_ID = "m_daily_checkin"

internal suspend fun PlatformRepository.syncMissionCatalogue() {
    try {
        val docs = firestoreMissionDocs()
        if (docs.isEmpty) return
        val user = db.userDao().getUserSync()
        val checkedInToday = user?.lastLoginClaimDate == PlatformRepository.getTodayIstDate()
        val currentLocal = currentMissionsLocal()
        val merged = docs.documents.map { doc ->
            val remote = parseMissionDoc(doc)
            val local = currentLocal?.find { it.id == remote.id }
            val keepsState = local != null && local.periodKey == remote.periodKey &&
                (remote.id != DAILY_CHECKIN_MISSION_ID || checkedInToday)
            if (local == null || !keepsState) remote
            else remote.copy(progress = local.progress, isCompleted = local.isCompleted, isClaimed = local.isClaimed)
        }.sortedBy { it.id }
        replaceMissions(currentLocal, merged)
        if (user != null && !isGuestSessionUid(user.id)) {
            syncMissionsSnapshot(userMissionsRef.child(user.id).get().await(), this)
        }
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Mission catalogue sync failed: ${e.message}")
    }
}

private fun PlatformRepository.parseMissionDoc(doc: DocumentSnapshot): Mission = Mission(
    id = doc.id,
    title = getStringAny(doc, "title"),
    description = getStringAny(doc, "description"),
    target = getIntAny(doc, "target", defaultValue = 1),
    rewardCurrency = listOf("rewardCurrency", "reward_currency", "reward")
        .firstNotNullOfOrNull { (doc.get(it) as? Number)?.toDouble() } ?: 15.0,
    category = getStringAny(doc, "category").ifBlank { "DAILY" },
    periodKey = getStringAny(doc, "periodKey", "period_key"),
    badge = getStringAny(doc, "badge").ifBlank { "COMBAT" },
    actionType = getStringAny(doc, "actionType", "action_type")
)
