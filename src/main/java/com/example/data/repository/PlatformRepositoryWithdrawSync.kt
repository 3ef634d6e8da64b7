/*
 * Reconciles withdrawal request records in a database snapshot with locally stored transactions.
 * Each finished request whose local transaction still has another status yields an updated copy,
 * and rejected ones add their amount to a refund total. All updates are applied together in one
 * call after the loop.
 */
package com.example.data.repository

import android.util.Log

import com.example.data.model.Transaction
import com.google.firebase.database.DataSnapshot

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlatformRepositoryWithdrawSync(
    private val snapshot: DataSnapshot,
    private val repository: PlatformRepository
) {
    suspend fun sync() {
        try {
            val updates = mutableListOf<Transaction>()
            var refundAmount = 0.0
            for (child in snapshot.children) {
                // Upper-casing lets lowercase values such as "declined" match the checks below.
                val status = repository.getStringSafe(child, "status", "requestStatus", "PENDING").uppercase()
                val txId = repository.getStringSafe(child, "transactionId", "txId")
                val reqAmount = repository.getDoubleSafe(child, "amount", "withdrawAmount", 0.0)
                
                // A request without an id cannot be matched to a local transaction, so it is
                // skipped.
                if (txId.isBlank()) continue
                
                // Only finished requests change the local transaction; rejected ones are refunded
                if (status == "APPROVED" || status == "SUCCESS" || status == "REJECTED" || status == "DECLINED") {
                    // APPROVED and SUCCESS both become SUCCESS, while REJECTED and DECLINED both
                    // become REJECTED.
                    val targetStatus = if (status == "APPROVED" || status == "SUCCESS") "SUCCESS" else "REJECTED"
                    val currentLocal = withContext(Dispatchers.IO) { CurrentTxsLoader(repository).run() }
                    val existingTx = currentLocal.find { it.id == txId }
                    // A transaction missing locally, or already at the target status, is left out.
                    // For example, a DECLINED request of 50.0 on a PENDING transaction adds a
                    // REJECTED copy and 50.0 to refundAmount.
                    if (existingTx != null && existingTx.status != targetStatus) {
                        updates.add(existingTx.copy(status = targetStatus))
                        if (targetStatus == "REJECTED" && reqAmount > 0.0) {
                            refundAmount += reqAmount
                        }
                    }
                }
            }
            
            // Nothing is written when no transaction changed.
            if (updates.isNotEmpty()) {
                withContext(Dispatchers.IO) {
                    WithdrawRefundSync(repository, updates, refundAmount).run()
                }
            }
        } catch (e: Exception) {
            // Any exception is logged as a warning and not rethrown, so the caller never sees a
            // failure.
            Log.w("PlatformRepository", "Notice checking withdraw requests status: ${e.message}")
        }
    }
}
