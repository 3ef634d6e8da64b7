/*
 * The wallet list: the stored signed-in user's transactions, newest first; empty without a user.
 */
package com.example.data.repository

import com.example.data.model.Transaction
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

@OptIn(ExperimentalCoroutinesApi::class)
fun PlatformRepository.userTransactions(): Flow<List<Transaction>> = user.flatMapLatest { u ->
    if (u == null) flowOf(emptyList()) else db.transactionDao().getTransactionsForUser(u.id)
}
