/*
 * Builds one audit-log map for a tournament registration attempt, writes it under a generated key,
 * and writes a debug log line. Exceptions thrown synchronously are caught and logged, never
 * rethrown.
 */
package com.example.data.repository

import android.util.Log

/**
 * Appends one auditLogs row per registration attempt.
 */
internal fun PlatformRepository.logRegistrationAudit(
    userId: String,
    gameId: String,
    tournamentId: String,
    status: String,
    details: String,
) {
    try {
        val ts = System.currentTimeMillis()
        // The key reads the clock a second time and adds a random suffix from 1000 to 9999, so two
        // same-millisecond attempts collide only when both suffixes match.
        val id = "reg_audit_${System.currentTimeMillis()}_${(1000..9999).random()}"
        val auditMap = mapOf(
            "id" to id,
            "action" to "TOURNAMENT_REGISTRATION_ATTEMPT",
            "performedBy" to userId,
            "userId" to userId,
            "targetUid" to userId,
            "gameId" to gameId,
            "tournamentId" to tournamentId,
            "status" to status,
            "details" to details,
            "timestamp" to ts,
        )
        // The returned task is not awaited, so the debug log runs before the write is confirmed.
        auditLogsRef.child(id).setValue(auditMap)
        Log.d(
            "PlatformRepository",
            "Audit log recorded: User $userId, GameID: $gameId, Status: $status",
        )
    } catch (e: Exception) {
        Log.e("PlatformRepository", "Failed to write audit log: ${e.message}")
    }
}
