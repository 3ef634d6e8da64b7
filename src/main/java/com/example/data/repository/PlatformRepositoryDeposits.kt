/*
 * Money moving in and out of the signed-in user's wallet from this device:
 * - creditCapturedDeposit: a Razorpay payment that was verified as captured adds its amount to the
 *   balance (Room, the conversion ledger's balance floor, both stores), is recorded as an ADD_FUNDS
 *   transaction, and pays the referrer's commission.
 * - submitUpiDepositRequest: a UPI transfer the user reports with its UTR is only a request: a
 *   PENDING transaction, settled by checkDepositStatuses when an admin approves or rejects it.
 * - requestWithdrawal: the amount leaves the balance at once, as a PENDING WITHDRAW transaction;
 *   PlatformRepositoryWithdrawSync refunds it if the request is rejected.
 * - grantFounderPass: a captured founder-pass payment marks the user as a founder.
 * - fetchDepositUpiId: the UPI id deposits are paid to, from the server configuration.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Transaction
import com.example.data.model.User
import com.example.data.sync.TokenConversionLedger
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await

/** The stored signed-in user, or null for none or a guest. */
private suspend fun PlatformRepository.walletUser(): User? =
    db.userDao().getUserSync()?.takeUnless { isGuestSessionUid(it.id) }

/** Writes a changed balance locally and to both stores, and floors it in the ledger against stale snapshots. */
private suspend fun PlatformRepository.saveBalance(user: User, balance: Double): User {
    val now = System.currentTimeMillis()
    val updated = user.copy(
        balance = Math.rint(balance * 100.0) / 100.0,
        updatedAt = now,
        version = maxOf(now, user.version + 1)
    )
    db.userDao().update(updated)
    TokenConversionLedger.recordBalanceMutation(updated.id, updated.balance, updated.tokens, updated.totalTokensConverted, now, updated.version)
    pushHealedConversionStateToRemote(updated)
    return updated
}

/** Mirrors a transaction to where the wallet listeners of the user's devices read it, in both stores. */
private suspend fun PlatformRepository.publishTransaction(tx: Transaction) {
    transactionsRef.child(tx.id).setValue(tx).await()
    firestore.collection("users").document(tx.userId).collection("transactions").document(tx.id).set(tx).await()
}

internal suspend fun PlatformRepository.creditCapturedDeposit(userId: String, amountInr: Double, paymentId: String): User? {
    val user = walletUser()?.takeIf { it.id == userId } ?: return null
    val tx = Transaction(
        id = "TX-RZP-$paymentId",
        userId = user.id,
        type = "ADD_FUNDS",
        amount = amountInr,
        detail = "Razorpay deposit ($paymentId)",
        timestamp = System.currentTimeMillis(),
        isPositive = true,
        status = "SUCCESS"
    )
    db.transactionDao().insert(tx)
    val updated = saveBalance(user, user.balance + amountInr)
    try {
        publishTransaction(tx)
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Deposit ${tx.id} credited locally; remote copy failed: ${e.message}")
    }
    if (user.referredBy.isNotBlank()) processReferralCommissionOnDeposit(user.referredBy, updated, amountInr, tx.id)
    return updated
}

internal suspend fun PlatformRepository.submitUpiDepositRequest(amountInr: Double, utr: String): Transaction? {
    val user = walletUser() ?: return null
    val now = System.currentTimeMillis()
    val tx = Transaction(
        id = "TX-UPI-$now",
        userId = user.id,
        type = "ADD_FUNDS",
        amount = amountInr,
        detail = "UPI deposit (UTR $utr)",
        timestamp = now,
        isPositive = true,
        status = "PENDING"
    )
    db.transactionDao().insert(tx)
    getRtdb().getReference(DEPOSIT_REQUESTS).child(user.id).child(tx.id).setValue(
        mapOf(
            "transactionId" to tx.id,
            "userId" to user.id,
            "username" to user.username,
            "amount" to amountInr,
            "utr" to utr,
            "status" to "PENDING",
            "timestamp" to now
        )
    ).await()
    return tx
}

internal suspend fun PlatformRepository.requestWithdrawal(amountInr: Double, payoutUpiId: String): Transaction? {
    val user = walletUser() ?: return null
    if (amountInr <= 0.0 || amountInr > user.balance) return null
    val now = System.currentTimeMillis()
    val tx = Transaction(
        id = "TX-WD-$now",
        userId = user.id,
        type = "WITHDRAW",
        amount = amountInr,
        detail = "Withdrawal to $payoutUpiId",
        timestamp = now,
        isPositive = false,
        status = "PENDING"
    )
    db.transactionDao().insert(tx)
    saveBalance(user, user.balance - amountInr)
    getRtdb().getReference(WITHDRAW_REQUESTS).child(user.id).child(tx.id).setValue(
        mapOf(
            "transactionId" to tx.id,
            "userId" to user.id,
            "amount" to amountInr,
            "upiId" to payoutUpiId,
            "status" to "PENDING",
            "timestamp" to now
        )
    ).await()
    return tx
}

internal suspend fun PlatformRepository.grantFounderPass(userId: String, tier: String): User? {
    val user = walletUser()?.takeIf { it.id == userId } ?: return null
    val updated = user.copy(isFounder = true, founderTier = tier, updatedAt = System.currentTimeMillis())
    db.userDao().update(updated)
    val fields = mapOf("isFounder" to true, "founderTier" to tier, "updatedAt" to updated.updatedAt)
    usersRef.child(userId).updateChildren(fields).await()
    firestore.collection("users").document(userId).set(fields, SetOptions.merge()).await()
    return updated
}

internal suspend fun PlatformRepository.fetchDepositUpiId(): String? {
    val fromRtdb = try {
        getStringAny(getRtdb().getReference("system_config").get().await(), "upiId", "upi_id")
    } catch (e: Exception) {
        ""
    }
    if (fromRtdb.isNotBlank()) return fromRtdb.trim()
    return try {
        getStringAny(firestore.collection("system_config").document("app_settings").get().await(), "upiId", "upi_id")
            .trim().ifBlank { null }
    } catch (e: Exception) {
        null
    }
}
