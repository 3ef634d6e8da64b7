/*
 * Maps each Firestore document in a snapshot to a Transaction owned by the given user, filling
 * absent fields with defaults, and writes the whole batch through the transaction DAO in one
 * insert.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Transaction
import com.google.firebase.firestore.QuerySnapshot

internal suspend fun PlatformRepository.syncUserTransactions(snapshot: QuerySnapshot, userId: String) {
    try {
        val txs = mutableListOf<Transaction>()
        for (doc in snapshot.documents) {
            val id = doc.id
            val type = doc.getString("type") ?: "MISC"
            // Amount is read as a double, then as a long widened to double, else 0.0; a stored
            // integer 500 becomes 500.0.
            val amount = doc.getDouble("amount") ?: doc.getLong("amount")?.toDouble() ?: 0.0
            val detail = doc.getString("detail") ?: ""
            // Without an explicit flag, the sign decides, so 0.0 counts as positive.
            val isPositive = doc.getBoolean("isPositive") ?: (amount >= 0)
            // A missing timestamp takes the time of this sync.
            val timestamp = doc.getLong("timestamp") ?: System.currentTimeMillis()
            val status = doc.getString("status") ?: "SUCCESS"
            
            txs.add(Transaction(id = id, userId = userId, type = type, amount = amount, detail = detail, timestamp = timestamp, isPositive = isPositive, status = status))
        }
        if (txs.isNotEmpty()) {
            db.transactionDao().insertAll(txs)
        }
    } catch (e: Exception) {
        Log.e("PlatformRepository", "Error updating transactions from Firestore", e)
    }
}
