/*
 * Converts the signed-in user's tokens into wallet balance at TOKENS_PER_RUPEE tokens per rupee,
 * whole rupees only (the rate TokenConversionLedger assumes when it heals a stale snapshot). The
 * ledger records the conversion first, so a remote snapshot from before it cannot revert it; then
 * Room takes the new state and runTokenConversionSync pushes it and the transaction to both stores.
 * Returns the conversion's transaction, or null when there is no user or too few tokens.
 */
package com.example.data.repository

import com.example.data.model.Transaction
import com.example.data.sync.TokenConversionLedger

internal const val TOKENS_PER_RUPEE = 10

internal suspend fun PlatformRepository.convertTokensToBalance(tokens: Int): Transaction? {
    val user = db.userDao().getUserSync()?.takeUnless { isGuestSessionUid(it.id) } ?: return null
    val rupees = tokens.coerceAtMost(user.tokens) / TOKENS_PER_RUPEE
    if (rupees <= 0) return null
    val deducted = rupees * TOKENS_PER_RUPEE
    val now = System.currentTimeMillis()
    val entry = TokenConversionLedger.recordConversion(
        userId = user.id,
        tokensDeducted = deducted,
        newTotalTokensConverted = user.totalTokensConverted + deducted,
        newRemainingTokens = user.tokens - deducted,
        newWalletBalance = user.balance + rupees,
        timestampMs = now,
        version = maxOf(now, user.version + 1)
    )
    val updated = user.copy(
        tokens = entry.postConversionTokens,
        balance = entry.postConversionBalance,
        totalTokensConverted = entry.totalTokensConverted,
        updatedAt = entry.lastConvertedAtMs,
        version = entry.version
    )
    val tx = Transaction(
        id = "TX-TOKEN-CONV-$now",
        userId = user.id,
        type = "TOKEN_CONVERSION",
        amount = rupees.toDouble(),
        detail = "Converted $deducted tokens to ₹$rupees",
        timestamp = now,
        isPositive = true,
        status = "SUCCESS"
    )
    db.userDao().update(updated)
    db.transactionDao().insert(tx)
    runTokenConversionSync(updatedUser = updated, txId = tx.id, newTx = tx, userItem = user)
    return tx
}
