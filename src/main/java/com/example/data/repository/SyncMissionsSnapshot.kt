/*
 * Merges Realtime Database mission state into the stored missions. Each child, keyed by mission
 * id, updates the matching local mission's claim and progress values. Only changed missions are
 * written, and ids missing locally are skipped.
 */
package com.example.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun syncMissionsSnapshot(snapshot: DataSnapshot, repository: PlatformRepository) {
    try {
        val localMissions = withContext(Dispatchers.IO) { loadCurrentMissions(repository) } ?: emptyList()
        // With no local missions, nothing can match.
        if (localMissions.isEmpty()) return

        for (child in snapshot.children) {
            val missionId = child.key ?: continue
            // The daily check-in also counts as claimed when its claimedDate equals
            // getTodayIstDate.
            val isClaimed = child.child("isClaimed").getValue(Boolean::class.java) == true || 
                (missionId == DAILY_CHECKIN_MISSION_ID && child.child("claimedDate").getValue(String::class.java) == PlatformRepository.getTodayIstDate())
            val progress = child.child("progress").getValue(Long::class.java)?.toInt()
            
            val localMission = localMissions.find { it.id == missionId } ?: continue
            
            if (isClaimed != localMission.isClaimed || (progress != null && progress != localMission.progress)) {
                // A remote false never unclaims a mission, a claim or progress at the target marks
                // it completed, and missing progress keeps the local value.
                val updatedMission = localMission.copy(
                    isClaimed = if (isClaimed) true else localMission.isClaimed,
                    isCompleted = if (isClaimed) true else localMission.isCompleted || (progress ?: localMission.progress) >= localMission.target,
                    progress = progress ?: localMission.progress
                )
                withContext(Dispatchers.IO) { saveUpdatedMission(repository, updatedMission) }
                Log.d("PlatformRepository", "Synchronized mission status across devices: $missionId (isClaimed=$isClaimed)")
            }
        }
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Notice processing user missions realtime: ${e.message}")
    }
}
