/*
 * Calls a Firebase HTTPS callable with the payer's id, the deposit amount and the deposit
 * transaction id, and returns the raw result.
 */
package com.example.data.repository

import com.example.data.model.User
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import kotlinx.coroutines.tasks.await

/**
 * Awaits the HTTPS callable `processReferralDepositCommission` with the deposit payload and
 * returns the raw result.
 */
internal suspend fun referralCommissionCall(
    functions: FirebaseFunctions,
    payerUser: User,
    depositAmount: Double,
    depositTxId: String
): HttpsCallableResult {
    val fn = functions.getHttpsCallable("processReferralDepositCommission")
    // These keys are the field names the callable receives.
    val payload = mapOf(
        "payerUserId" to payerUser.id,
        "depositAmount" to depositAmount,
        "depositTxId" to depositTxId
    )
    // Suspends until the call completes; a failed call is thrown to the caller and is not caught
    // here.
    return fn.call(payload).await()
}
