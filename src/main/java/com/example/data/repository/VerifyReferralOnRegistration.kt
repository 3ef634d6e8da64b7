/*
 * Calls the verifyReferralOnRegistration cloud function with the new user's id, name, email,
 * contact and referral code, suspending until it finishes and returning its raw result.
 */
package com.example.data.repository

import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import kotlinx.coroutines.tasks.await

suspend fun verifyReferralOnRegistration(
    functions: FirebaseFunctions,
    uid: String,
    fallbackUsername: String,
    email: String,
    phoneOrEmail: String,
    referralClean: String
): HttpsCallableResult {
    // A failed call surfaces as an exception from await and is left to the caller.
    return functions.getHttpsCallable("verifyReferralOnRegistration").call(
        mapOf(
            "newUserId" to uid,
            "newUsername" to fallbackUsername,
            "newUserEmail" to email,
            "newUserPhone" to phoneOrEmail,
            "referralCode" to referralClean
        )
    ).await()
}
