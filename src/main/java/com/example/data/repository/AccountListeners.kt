/*
 * The accounts area's listeners. Per signed-in user: the profile in the Realtime Database
 * (users/{uid}, realtimeUserUpdate) and in Firestore (users/{uid}, realtimeUserFsUpdate), and the
 * moderation nodes banned_users/{uid} (banSnapshotHandler) and suspended_users/{uid}
 * (suspendSnapshotHandler); attachAccountListeners returns how to detach each. Shared: app_config,
 * whose maintenance and version keys feed _systemConfig (applyAppConfig, also read by the fetch).
 * Their events are applied one at a time in arrival order, so a profile snapshot and a ban that
 * arrive together cannot overwrite each other's write to the stored user.
 */
package com.example.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal const val BANNED_USERS_NODE = "banned_users"
internal const val SUSPENDED_USERS_NODE = "suspended_users"

private val accountEventOrder = Mutex()

internal fun PlatformRepository.attachAccountListeners(userId: String): List<() -> Unit> {
    val userRef = usersRef.child(userId)
    val userListener = userRef.addValueEventListener(inOrder { if (it.exists()) realtimeUserUpdate(this, it, userId) })
    val banRef = getRtdb().getReference(BANNED_USERS_NODE).child(userId)
    val banListener = banRef.addValueEventListener(inOrder { banSnapshotHandler(userId, it) })
    val suspendRef = getRtdb().getReference(SUSPENDED_USERS_NODE).child(userId)
    val suspendListener = suspendRef.addValueEventListener(inOrder { suspendSnapshotHandler(userId, it) })
    val profileDoc = firestore.collection("users").document(userId).addSnapshotListener { doc, _ ->
        // Started on this (main) thread up to the lock, so the lock is taken in arrival order.
        if (doc != null && doc.exists()) repositoryScope.launch(start = CoroutineStart.UNDISPATCHED) {
            accountEventOrder.withLock { realtimeUserFsUpdate(doc, userId, this@attachAccountListeners) }
        }
    }
    return listOf(
        { userRef.removeEventListener(userListener) },
        { banRef.removeEventListener(banListener) },
        { suspendRef.removeEventListener(suspendListener) },
        { profileDoc.remove() }
    )
}

internal fun PlatformRepository.attachAppConfigListener() {
    getRtdb().getReference("app_config").addValueEventListener(inOrder { applyAppConfig(it) })
}

internal fun PlatformRepository.applyAppConfig(config: DataSnapshot) {
    _systemConfig.value = _systemConfig.value.copy(
        maintenanceMode = getBooleanAny(config, "maintenanceMode", "maintenance_mode", defaultValue = false),
        maintenanceMessage = getStringAny(config, "maintenanceMessage", "maintenance_message"),
        minVersionCode = getIntAny(config, "minVersionCode", "min_version_code", defaultValue = 0),
        latestVersionName = getStringAny(config, "latestVersionName", "latest_version_name"),
        updateUrl = getStringAny(config, "updateUrl", "update_url")
    )
}

private fun PlatformRepository.inOrder(apply: suspend (DataSnapshot) -> Unit) = object : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        repositoryScope.launch(start = CoroutineStart.UNDISPATCHED) { accountEventOrder.withLock { apply(snapshot) } }
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w("PlatformRepository", "Account listener cancelled: ${error.message}")
    }
}
