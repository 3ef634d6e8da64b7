/*
 * Turns a transactions snapshot into Transaction objects and passes them to
 * realtimeTransactionsInsert on the IO dispatcher. Errors are logged together with their stack
 * trace.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Transaction
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun realtimeTransactionsUpdate(snapshot: DataSnapshot, repository: PlatformRepository) {
    try {
        val transactions = mutableListOf<Transaction>()
                                // Children for which getValue returns null are skipped rather than
                                // added to the batch.
                                snapshot.children.forEach { postSnapshot ->
                                    postSnapshot.getValue(Transaction::class.java)?.let { transactions.add(it) }
                                }
                                
                                // An empty snapshot writes nothing. Because this path only
                                // inserts, locally cached transactions are never cleared here.
                                if (transactions.isNotEmpty()) {
                                    withContext(Dispatchers.IO) {
                                        realtimeTransactionsInsert(repository = repository, list = transactions)
                                    }
                                }
    } catch (e: Exception) {
        Log.e("PlatformRepository", "Error syncing transactions in realtime", e)
    }
}
