/*
 * Applies a Firestore user snapshot to the locally stored user. It loads the local user on the IO
 * dispatcher and skips the snapshot when it is older by both timestamp and version, unless
 * suspension or ban state changed. Otherwise it parses the document, stamps it with the remote
 * timestamp and version, reconciles it with the local user through TokenConversionLedger, and
 * upserts the result. Any exception is logged and swallowed, so local data stays unchanged.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.User
import com.example.data.sync.TokenConversionLedger
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun realtimeUserFsUpdate(
    doc: DocumentSnapshot,
    userId: String,
    repository: PlatformRepository
) {
    try {
        val currentLocalUser: User? = withContext(Dispatchers.IO) { localUserLoad(repository) }
        
        run {
            val rawMillis = doc.get("updatedAtMillis")
            // Prefers a numeric updatedAtMillis and falls back to the updatedAt Timestamp in epoch
            // millis, then 0; a string updatedAtMillis therefore yields the Timestamp value.
            val remoteUpdatedAt: Long = when (rawMillis) {
                is Number -> rawMillis.toLong()
                else -> doc.getTimestamp("updatedAt")?.toDate()?.time ?: 0L
            }
            val remoteVersion = (doc.get("version") as? Number)?.toLong() ?: 0L

            // All conditions must hold, so a zero timestamp on either side disables the check, and
            // an equal version lets an older snapshot through. Example: local 2000 at v5 with
            // remote 1500 at v4 is stale, while remote 1500 at v5 is applied.
            if (currentLocalUser != null && currentLocalUser.id == userId && currentLocalUser.updatedAt > 0L &&
                remoteUpdatedAt > 0L && remoteUpdatedAt < currentLocalUser.updatedAt &&
                remoteVersion < currentLocalUser.version
            ) {
                // Ignore a stale snapshot unless its suspension or ban state differs from the local user
                val localSusp = currentLocalUser.isSuspended
                val localBan = currentLocalUser.isBanned
                // Any of the three field spellings counts, and status is compared
                // case-insensitively.
                val remoteSuspFlag = doc.getBoolean("isSuspended") == true || doc.getBoolean("suspended") == true || doc.getString("status")?.equals("SUSPENDED", true) == true
                val remoteBanFlag = doc.getBoolean("isBanned") == true || doc.getBoolean("banned") == true || doc.getString("status")?.equals("BANNED", true) == true
                
                if (localSusp == remoteSuspFlag && localBan == remoteBanFlag) {
                    return
                }
            }
        }

        // With no local user, an empty contact and the username "Player" are passed as defaults.
        val merged = repository.parseUserFromFirestoreDoc(doc, userId, currentLocalUser?.phoneOrEmail ?: "", currentLocalUser?.username ?: "Player")

        val versionedIncoming = merged.copy(
            updatedAt = doc.get("updatedAtMillis").let { v ->
                when (v) {
                    is Number -> v.toLong()
                    else -> doc.getTimestamp("updatedAt")?.toDate()?.time ?: 0L
                }
            },
            version = doc.get("version").let { v -> (v as? Number)?.toLong() ?: 0L }
        )
        val (finalUserToSave, shouldAlsoPushUp) = TokenConversionLedger.reconcileRemoteUser(versionedIncoming, currentLocalUser)

        withContext(Dispatchers.IO) {
            repository.db.userDao().insert(finalUserToSave)
        }
        Log.d("PlatformRepository", "User profile updated from Firestore real-time listener (cross-device sync)")
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Notice updating user from Firestore snapshot: ${e.message}")
    }
}
