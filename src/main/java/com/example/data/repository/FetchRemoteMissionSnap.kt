/*
 * Fetches one user's record for one mission from the Realtime Database, keyed by user id and then
 * mission id, suspending until the read completes.
 */
package com.example.data.repository

import com.example.data.model.Mission
import com.example.data.model.User
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.tasks.await

internal suspend fun PlatformRepository.fetchRemoteMissionSnap(user: User, mission: Mission): DataSnapshot =
    userMissionsRef.child(user.id).child(mission.id).get().await()
