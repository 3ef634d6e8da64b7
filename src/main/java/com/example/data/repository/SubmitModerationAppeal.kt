/*
 * Files a banned user's appeal or a suspended user's verification evidence for the admins: one
 * document in the Firestore collection moderation_appeals, pending until an admin answers.
 */
package com.example.data.repository

import com.example.data.model.User
import com.example.util.SecurityInputValidator
import kotlinx.coroutines.tasks.await

internal suspend fun PlatformRepository.submitModerationAppeal(user: User, kind: String, message: String) {
    val now = System.currentTimeMillis()
    firestore.collection("moderation_appeals").document("${kind.lowercase()}_${user.id}_$now").set(
        mapOf(
            "userId" to user.id,
            "username" to user.username,
            "kind" to kind,
            "reason" to if (kind == APPEAL_BAN) user.banReason else user.suspendReason,
            "message" to SecurityInputValidator.sanitizeUserInput(message),
            "status" to "PENDING",
            "createdAt" to now
        )
    ).await()
}

internal const val APPEAL_BAN = "BAN_APPEAL"
internal const val APPEAL_SUSPENSION = "SUSPENSION_EVIDENCE"
