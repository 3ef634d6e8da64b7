/*
 * The accounts area's listeners. Per signed-in user: the profile in the Realtime Database
 * (users/{uid}, realtimeUserUpdate) and in Firestore (users/{uid}, realtimeUserFsUpdate), and the
 * moderation nodes banned_users/{uid} (banSnapshotHandler) and suspended_users/{uid}
 * (suspendSnapshotHandler); attachAccountListeners returns how to detach each. Shared: app_config,
 * whose maintenance and version keys feed _systemConfig (applyAppConfig, also read by the fetch).
 * Their events are applied one at a time in arrival order, so a profile snapshot and a ban that
 * arrive together cannot overwrite each other's write to the stored user, and none of a detached
 * account's events is applied after the wipe of a log out. The profile carries no moderation of
 * its own nodes, so each profile write applies their latest snapshots again (writeKeepingModeration).
 */
package com.example.data.repository

import android.util.Log
import androidx.room.withTransaction
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

internal const val BANNED_USERS_NODE = "banned_users"
internal const val SUSPENDED_USERS_NODE = "suspended_users"

internal val accountEventOrder = Mutex()

internal fun PlatformRepository.attachAccountListeners(userId: String): List<() -> Unit> {
    // Cleared on detach: an event that was already on its way is then dropped.
    val attached = AtomicBoolean(true)
    // The moderation nodes' latest snapshots, read and written under the lock only.
    var ban: DataSnapshot? = null
    var suspension: DataSnapshot? = null
    val banRef = getRtdb().getReference(BANNED_USERS_NODE).child(userId)
    val banListener = banRef.addValueEventListener(inOrder(attached) { ban = it; banSnapshotHandler(userId, it) })
    val suspendRef = getRtdb().getReference(SUSPENDED_USERS_NODE).child(userId)
    val suspendListener = suspendRef.addValueEventListener(inOrder(attached) { suspension = it; suspendSnapshotHandler(userId, it) })
    val userRef = usersRef.child(userId)
    val userListener = userRef.addValueEventListener(inOrder(attached) {
        if (it.exists()) writeKeepingModeration(userId, ban, suspension) { realtimeUserUpdate(this, it, userId) }
    })
    val profileDoc = firestore.collection("users").document(userId).addSnapshotListener { doc, _ ->
        if (doc != null && doc.exists()) applyInOrder(attached) { writeKeepingModeration(userId, ban, suspension) { realtimeUserFsUpdate(doc, userId, this) } }
    }
    return listOf(
        { attached.set(false) },
        { userRef.removeEventListener(userListener) },
        { banRef.removeEventListener(banListener) },
        { suspendRef.removeEventListener(suspendListener) },
        { profileDoc.remove() }
    )
}

/**
 * Writes a profile and applies the moderation snapshots over it in one transaction, so while
 * banned_users/{uid} or suspended_users/{uid} holds an entry the stored user is never seen, nor
 * left, unbanned or unsuspended by it. A missing node changes nothing: the profile's flags stand.
 */
internal suspend fun PlatformRepository.writeKeepingModeration(userId: String, ban: DataSnapshot?, suspension: DataSnapshot?, write: suspend () -> Unit) =
    db.withTransaction {
        write()
        ban?.let { banSnapshotHandler(userId, it) }
        suspension?.let { suspendSnapshotHandler(userId, it) }
    }

internal fun PlatformRepository.attachAppConfigListener() {
    getRtdb().getReference("app_config").addValueEventListener(inOrder(AtomicBoolean(true)) { applyAppConfig(it) })
}

/**
 * The body of clearUserDatabase: detaches the account's listeners, lets an event being applied
 * finish, then wipes the whole local database and the joined-tournament ids, so nothing of the
 * last account stays or comes back.
 */
internal suspend fun PlatformRepository.wipeLocalAccount() {
    stopUserRealtimeSync()
    accountEventOrder.withLock { withContext(Dispatchers.IO) { db.clearAllTables() } }
    userRegisteredTournamentIds.clear()
}

internal fun PlatformRepository.applyAppConfig(config: DataSnapshot) {
    _systemConfig.value = _systemConfig.value.copy(
        showBanners = getBooleanAny(config, "showBanners", "show_banners", "banners_enabled", "bannersEnabled", "isBannersEnabled", defaultValue = true),
        maintenanceMode = getBooleanAny(config, "maintenanceMode", "maintenance_mode", defaultValue = false),
        maintenanceMessage = getStringAny(config, "maintenanceMessage", "maintenance_message"),
        minVersionCode = getIntAny(config, "minVersionCode", "min_version_code", defaultValue = 0),
        latestVersionName = getStringAny(config, "latestVersionName", "latest_version_name"),
        updateUrl = getStringAny(config, "updateUrl", "update_url")
    )
}

/** Started on the delivering (main) thread up to the lock, so the lock is taken in arrival order. */
private fun PlatformRepository.applyInOrder(attached: AtomicBoolean, apply: suspend PlatformRepository.() -> Unit) {
    repositoryScope.launch(start = CoroutineStart.UNDISPATCHED) {
        accountEventOrder.withLock { if (attached.get()) apply() }
    }
}

private fun PlatformRepository.inOrder(attached: AtomicBoolean, apply: suspend PlatformRepository.(DataSnapshot) -> Unit) = object : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) = applyInOrder(attached) { apply(snapshot) }

    override fun onCancelled(error: DatabaseError) {
        Log.w("PlatformRepository", "Account listener cancelled: ${error.message}")
    }
}
