/*
 * Creates the profile of the account just signed in (the body of PlatformRepository.saveUserProfile):
 * Firestore users/{uid}, the Realtime Database node users/{uid} and Room, where it becomes the only
 * stored user. The profile gets a referral code of its own, which referral_codes/{code} in both
 * stores maps back to the account. A profile that names a referral code links its referrer: the
 * verifyReferralOnRegistration callable first, and where that fails, notifyReferrerOnRegistration
 * on the referrer the code belongs to.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.User
import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.tasks.await

internal suspend fun PlatformRepository.saveNewUserProfile(username: String, phone: String, passwordHash: String, referredBy: String) {
    val account = auth.currentUser ?: throw IllegalStateException("Sign in before saving a profile.")
    val now = System.currentTimeMillis()
    val referralClean = referredBy.trim().uppercase()
    // The name's first letters and the uid's first four keep the code readable and apart from others.
    val ownCode = username.filter { it.isLetterOrDigit() }.uppercase().take(6).ifEmpty { "PLAYER" } + "-" +
        account.uid.take(4).uppercase()
    val user = User(
        id = account.uid, username = username, phoneOrEmail = phone, passwordHash = passwordHash,
        referralCode = ownCode, referredBy = referralClean, dateOfJoining = now, updatedAt = now, version = 1L
    )
    firestore.collection("users").document(user.id).set(user.toFirestoreFields()).await()
    syncUserToRealtimeDb(user)
    val codeOwner = mapOf("userId" to user.id, "username" to username)
    firestore.collection("referral_codes").document(ownCode).set(codeOwner).await()
    getRtdb().getReference("referral_codes").child(ownCode).setValue(codeOwner).await()
    db.userDao().deleteOtherUsers(user.id)
    db.userDao().insert(user)
    startUserRealtimeSync(user.id)
    if (referralClean.isNotEmpty()) linkReferrer(user, account.email ?: phone, referralClean)
}

private suspend fun PlatformRepository.linkReferrer(newUser: User, email: String, code: String) {
    try {
        verifyReferralOnRegistration(FirebaseFunctions.getInstance(), newUser.id, newUser.username, email, newUser.phoneOrEmail, code)
    } catch (e: Exception) {
        Log.w("PlatformRepository", "verifyReferralOnRegistration failed, linking the referrer here: ${e.message}")
        val referrerUid = firestore.collection("referral_codes").document(code).get().await().getString("userId")
            ?: firestore.collection("users").whereEqualTo("referralCode", code).limit(1).get().await().documents.firstOrNull()?.id
        if (referrerUid != null && referrerUid != newUser.id) notifyReferrerOnRegistration(referrerUid, newUser)
    }
}
