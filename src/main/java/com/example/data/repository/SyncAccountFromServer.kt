/*
 * The accounts step of fetchDataFromServer: reads app_config, then merges the signed-in user's
 * remote profile into Room. Of the Realtime Database node and the Firestore document, the newer by
 * version, then updatedAt, is reconciled with the stored user through TokenConversionLedger and
 * written by syncUserFromRemote; its listeners attach at once (the same account may be back after
 * a log out that detached them). The moderation nodes live apart from the profile, so they are
 * applied over the merged copy in the same write. A guest or signed-out session has no remote profile.
 */
package com.example.data.repository

import com.example.data.sync.TokenConversionLedger
import kotlinx.coroutines.tasks.await

internal suspend fun PlatformRepository.syncAccountFromServer() {
    applyAppConfig(getRtdb().getReference("app_config").get().await())
    val uid = auth.currentUser?.uid?.takeUnless { isGuestSessionUid(it) } ?: return
    val local = currentUserSync()
    val node = usersRef.child(uid).get().await()
    val doc = firestore.collection("users").document(uid).get().await()
    val remote = listOfNotNull(
        if (node.exists()) parseUserFromSnapshot(node, uid) else null,
        if (doc.exists()) parseUserFromFirestoreDoc(doc, uid, local?.phoneOrEmail ?: "", local?.username ?: "Player") else null
    ).maxWithOrNull(compareBy({ it.version }, { it.updatedAt })) ?: return
    val (merged, needsHeal) = TokenConversionLedger.reconcileRemoteUser(remote, local)
    val ban = getRtdb().getReference(BANNED_USERS_NODE).child(uid).get().await()
    val suspension = getRtdb().getReference(SUSPENDED_USERS_NODE).child(uid).get().await()
    writeKeepingModeration(uid, ban, suspension) { syncUserFromRemote(uid, merged, needsHeal) }
    startUserRealtimeSync(uid)
}
