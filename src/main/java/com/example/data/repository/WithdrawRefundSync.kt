/*
 * Writes the updated transactions locally, then credits a positive refundedAmount to the stored
 * user's balance.
 */
package com.example.data.repository

import com.example.data.model.Transaction

internal class WithdrawRefundSync(private val repository: PlatformRepository, private val updates: List<Transaction>, private val refundedAmount: Double) {

    suspend fun run() {
        repository.db.transactionDao().insertAll(updates)
        // Zero or negative means no credit.
        if (refundedAmount > 0.0) {
            val user = repository.db.userDao().getUserSync()
            if (user != null) {
                repository.db.userDao().update(user.copy(balance = user.balance + refundedAmount))
            }
        }
    }
}
