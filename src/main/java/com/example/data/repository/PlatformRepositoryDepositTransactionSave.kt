/*
 * Writes the given transactions to the local database in one DAO insertAll call.
 */
package com.example.data.repository

import com.example.data.model.Transaction

internal suspend fun PlatformRepository.saveDepositTransactions(updates: List<Transaction>) {
    db.transactionDao().insertAll(updates)
}
