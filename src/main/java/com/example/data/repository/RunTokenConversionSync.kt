/*
 * Pushes a finished token conversion to every store: the healed user state first, then the
 * transaction, keyed by its id, to global and per-user locations in both Realtime Database and
 * Firestore. Failures in the last two stages are only logged.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Transaction
import com.example.data.model.User
import com.google.firebase.firestore.FirebaseFirestore

internal suspend fun PlatformRepository.runTokenConversionSync(
    updatedUser: User,
    txId: String,
    newTx: Transaction,
    userItem: User
) {
    // Runs outside any try block, so an exception here reaches the caller and skips both later
    // stages.
    pushHealedConversionStateToRemote(updatedUser)
    try {
        // Skipped entirely when the sync manager is null.
        firestoreUserSyncManager?.updateUserProfileAuthoritative(updatedUser)
    } catch (syncError: Exception) {
        android.util.Log.w("PlatformRepository", "Notice running authoritative user sync for conversion: ${syncError.message}")
    }
    // Mirror the conversion transaction to both Realtime Database and Firestore
    try {
        syncUserToRealtimeDb(updatedUser)
        transactionsRef.child(txId).setValue(newTx)
        usersRef.child(userItem.id).child("transactions").child(txId).setValue(newTx)

        val fs = FirebaseFirestore.getInstance()
        fs.collection("transactions").document(txId).set(newTx)
        fs.collection("wallet_transactions").document(txId).set(newTx)
        fs.collection("users").document(userItem.id).collection("transactions").document(txId).set(newTx)
    } catch (syncErr: Exception) {
        android.util.Log.w("PlatformRepository", "Notice syncing token conversion artifacts: ${syncErr.message}")
    }
}
