/*
 * Checks a referral code first through a callable Cloud Function, then through direct Firestore
 * lookups, returning a validity flag with a message for display. Each stage logs and swallows its
 * own exceptions, so a failing function still lets the Firestore lookups run.
 */
package com.example.data.repository

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull

suspend fun PlatformRepository.validateReferralCodeServer(code: String): Pair<Boolean, String> {
    // Normalising means " ab12 " is looked up as "AB12" in every stage.
    val cleanCode = code.trim().uppercase()
    // The length check runs after trimming, so "ab1 " becomes "AB1" (3 characters) and is rejected
    // without any network call.
    if (cleanCode.length < 4) {
        return false to "Code must be at least 4 characters."
    }
    
    try {
        val functions = FirebaseFunctions.getInstance()
        val data = mapOf("referralCode" to cleanCode)
        // After 5000 ms this yields null, which leaves resData null and sends control on to the
        // Firestore lookups.
        val result = withTimeoutOrNull(5000) {
            functions.getHttpsCallable("validateReferralCode").call(data).await()
        }
        val resData = result?.data as? Map<*, *>
        if (resData != null) {
            // Only a literal true counts as valid; a missing or non-boolean value reads as false.
            val isValid = resData["valid"] as? Boolean == true
            val msg = resData["message"] as? String
                ?: if (isValid) "Verified Squadmate Code" else "Invalid referral code"
            return isValid to msg
        }
    } catch (e: Exception) {
        Log.w("PlatformRepository", "validateReferralCodeServer Cloud Function warning: ${e.message}")
    }
    
    // Direct Firestore verification as a secondary failsafe
    try {
        val doc = FirebaseFirestore.getInstance()
            .collection("referral_codes")
            .document(cleanCode)
            .get()
            .await()
        // A document whose ID is the code matches first; otherwise any user holding that code
        // matches.
        if (doc.exists()) {
            val name = doc.getString("username") ?: "Squadmate"
            return true to "Verified Squadmate: $name (10-15% Tier Linked)"
        }
        val snapshot = FirebaseFirestore.getInstance()
            .collection("users")
            .whereEqualTo("referralCode", cleanCode)
            .limit(1)
            .get()
            .await()
        if (!snapshot.isEmpty) {
            val name = snapshot.documents[0].getString("username") ?: "Squadmate"
            return true to "Verified Squadmate: $name (10-15% Tier Linked)"
        }
    } catch (e: Exception) {
        Log.w("PlatformRepository", "Fallback referral lookup warning: ${e.message}")
    }
    
    // Reached when neither Firestore lookup matches or when that stage throws.
    return false to "Invalid or unrecognized referral code."
}
