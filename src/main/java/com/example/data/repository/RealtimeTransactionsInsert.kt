/*
 * Caches a remote transaction list into the local transaction table.
 */
package com.example.data.repository

import com.example.data.model.Transaction

internal suspend fun realtimeTransactionsInsert(repository: PlatformRepository, list: List<Transaction>) {
    val localTxs = repository.db.transactionDao().getAllSync()
                                        // List equality compares elements in order using
                                        // Transaction's equals. The same transactions in a
                                        // different order still cause insertAll to run.
                                        if (localTxs != list) {
                                            // Cache the remote transactions when they differ from the local ones
                                            repository.db.transactionDao().insertAll(list)
                                        }
}
