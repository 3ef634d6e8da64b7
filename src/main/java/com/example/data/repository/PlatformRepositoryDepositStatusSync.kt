/*
 * Reconciles deposit requests in a Realtime Database snapshot with locally stored transactions.
 * Each child with a final status maps to SUCCESS or REJECTED. The stored transaction with the
 * matching id is copied with that status only when its status differs. Changed copies are saved
 * together on the IO dispatcher, and errors are logged and swallowed.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Transaction
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlatformRepository.checkDepositStatuses(snapshot: DataSnapshot) {
    try {
        val updatedTxs = mutableListOf<Transaction>()
        for (child in snapshot.children) {
            val status = getStringSafe(child, "status", "requestStatus", "PENDING").uppercase()
            val txId = getStringSafe(child, "transactionId", "txId")
            if (txId.isBlank()) continue
            
            // Other statuses, such as PENDING, leave the transaction untouched; "approved"
            // uppercases to APPROVED and targets SUCCESS, while DECLINED targets REJECTED.
            if (status in listOf("APPROVED", "SUCCESS", "REJECTED", "DECLINED")) {
                val targetStatus = if (status == "APPROVED" || status == "SUCCESS") "SUCCESS" else "REJECTED"
                
                // Look up the stored transaction to see whether its status changed
                val existing = withContext(Dispatchers.IO) {
                    currentTransactions()
                }.find { it.id == txId }
                
                // Ids with no stored transaction are skipped.
                if (existing != null && existing.status != targetStatus) {
                    updatedTxs.add(existing.copy(status = targetStatus))
                }
            }
        }
        if (updatedTxs.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                saveDepositTransactions(updatedTxs)
            }
        }
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Notice checking deposit requests status: ${e.message}")
    }
}
