/*
 * Returns every locally stored transaction through a synchronous DAO read.
 */
package com.example.data.repository

import com.example.data.model.Transaction

internal class CurrentTxsLoader(private val repository: PlatformRepository) {

    suspend fun run(): List<Transaction> {
        return repository.db.transactionDao().getAllSync()
    }
}
