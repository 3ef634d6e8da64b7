/*
 * Stand-in for Firebase callable functions (com.google.firebase.functions: FirebaseFunctions,
 * HttpsCallableReference, HttpsCallableResult): firebase-functions is not served here, and the
 * callables the app names (validateReferralCode, processReferralDepositCommission,
 * verifyReferralOnRegistration) are server code this project does not have. Own code, written from
 * the app's callers. Every call() returns a failed Task saying the function is not available, so
 * the app's own fallbacks run.
 */
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.firebase.StandIn

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val instance = FirebaseFunctions()

        @JvmStatic
        fun getInstance(): FirebaseFunctions = instance
    }
}

class HttpsCallableReference internal constructor(private val name: String) {

    fun call(data: Any?): Task<HttpsCallableResult> =
        StandIn.failed(IllegalStateException("NOT_FOUND: function not available: callable '$name' has no server in this build"))
}

class HttpsCallableResult internal constructor(val data: Any?)
