/*
 * Applies a realtime profile snapshot by parsing the remote user, loading the stored local user on
 * the IO dispatcher, reconciling the two through TokenConversionLedger, and then persisting the
 * result on IO. Each step needs the previous one's output, so the order is fixed.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.sync.TokenConversionLedger
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun realtimeUserUpdate(repository: PlatformRepository, snapshot: DataSnapshot, userId: String) {
    try {
        var user = repository.parseUserFromSnapshot(snapshot, userId)
        user.let { remoteUser ->
                // Reconcile the remote profile against the locally stored user
                val localUser = withContext(Dispatchers.IO) {
                    localUserLoad(repository)
                }

                // reconcileRemoteUser returns the user to keep and a flag that later decides
                // whether healed conversion state is pushed back to the remote. localUser is null
                // when nothing is stored.
                val (reconciledUser, mustHeal) = TokenConversionLedger.reconcileRemoteUser(
                    remoteUser,
                    localUser
                )

                withContext(Dispatchers.IO) {
                    realtimeUserPostWrite(repository = repository, userId = userId, updated = reconciledUser, needsHeal = mustHeal)
                }

                Log.d("PlatformRepository", "Realtime user profile synchronized across devices: ${reconciledUser.username}, tokens: ${reconciledUser.tokens}, balance: ${reconciledUser.balance}")
        }
    } catch (e: Exception) {
        // Any parse, load or write failure ends here with only the message logged, not the stack
        // trace.
        Log.e("PlatformRepository", "Error updating user in realtime: ${e.message}")
    }
}
