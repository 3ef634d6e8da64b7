/*
 * The wallet's step of fetchDataFromServer: pulls the signed-in user's transactions from the
 * Realtime Database and Firestore into the local ledger, as the live listeners would. A guest or
 * signed-out session has no wallet to fetch.
 */
package com.example.data.repository

import kotlinx.coroutines.tasks.await

internal suspend fun PlatformRepository.fetchWalletTransactions() {
    val userId = db.userDao().getUserSync()?.id?.takeUnless { isGuestSessionUid(it) } ?: return
    realtimeTransactionsUpdate(userTransactionsQuery(userId).get().await(), this)
    syncUserTransactions(firestore.collection("users").document(userId).collection("transactions").get().await(), userId)
}
