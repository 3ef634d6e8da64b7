/*
 * Reads every stored transaction synchronously from the DAO and returns the whole list.
 */
package com.example.data.repository

import com.example.data.model.Transaction

internal suspend fun PlatformRepository.currentTransactions(): List<Transaction> {
    return db.transactionDao().getAllSync()
}
