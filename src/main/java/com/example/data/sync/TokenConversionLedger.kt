/*
 * Keeps a persisted per-user record of the converted-token total, the token and wallet balances
 * after the latest write, per-field mutation times and a version, and uses it to rewrite incoming
 * remote user snapshots. init must run first to bind SharedPreferences; before that, getEntry
 * finds only cached entries and persistEntry writes nothing, so records live only in memory. Each
 * record method reads the previous entry through getEntry, raises timestamps and version to at
 * least previous + 1, then updates the cache and writes all seven keys. reconcileRemoteUser merges
 * a remote User with the local user and the ledger entry. Every public method synchronizes on the
 * object, so ledger reads and writes never interleave.
 */
package com.example.data.sync

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.example.data.model.User
import com.example.data.repository.TOKENS_PER_RUPEE
import java.util.concurrent.ConcurrentHashMap

/**
 * TokenConversionLedger — persistent ledger that records the authoritative
 * per-user state after token conversions, token grants and balance mutations.
 *
 * The ledger is backed by SharedPreferences with an in-memory cache. On any
 * incoming remote snapshot it is used as a floor for `totalTokensConverted`,
 * `version` and `updatedAt`, so a stale remote snapshot cannot silently revert
 * a conversion that was already committed locally.
 */
object TokenConversionLedger {

    private const val TAG = "TokenConversionLedger"
    /**
     * Every user's keys share this one private file, named with the userId followed by an
     * underscore and a suffix, so clearing it removes all users at once.
     */
    private const val PREFS_NAME = "velorix_token_conversion_ledger"

    /**
     * Volatile lets the unlocked null check in init see a value that another thread published
     * inside the synchronized block.
     */
    @Volatile
    private var prefs: SharedPreferences? = null

    /** In-memory cache — loaded from prefs on first access. */
    private val entries = ConcurrentHashMap<String, LedgerEntry>()

    /**
     * Must be called before the ledger can read or persist entries.
     * Safe to call multiple times (idempotent).
     */
    fun init(context: Context) {
        // Double-checked: the outer check skips locking once prefs is set, and the inner check
        // stops two racing callers from both assigning it.
        if (prefs == null) {
            synchronized(this) {
                if (prefs == null) {
                    // The application context is stored rather than the passed context, so an
                    // Activity or Service given here is not kept alive by this object.
                    prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                }
            }
        }
    }

    /**
     * The authoritative per-user snapshot.
     *
     * [totalTokensConverted] is the LIFETIME CUMULATIVE number of tokens the user
     * has converted. [postConversionTokens] is the token balance recorded by the
     * most recent ledger write.
     *
     * `postConversionBalance` is the wallet balance recorded by the most recent
     * ledger write. Used for balance conflict resolution.
     *
     * [version] is a monotonic version counter; every ledger write advances it.
     */
    data class LedgerEntry(
        val userId: String,
        val totalTokensConverted: Int,
        val postConversionTokens: Int,
        val postConversionBalance: Double,
        val lastConvertedAtMs: Long,
        // Per-field mutation timestamps for finer conflict resolution.
        val lastTokenMutationAtMs: Long,
        val lastBalanceMutationAtMs: Long,
        // Monotonic version counter for conflict resolution.
        val version: Long
    )

    /** Returns the ledger entry for a user, or null if nothing has been recorded. */
    @Synchronized
    fun getEntry(userId: String): LedgerEntry? {
        /**
         * A blank id yields no entry, so no keys made only of the suffix are ever read.
         */
        if (userId.isBlank()) return null
        /**
         * A cache hit never touches prefs, so stored values are read from disk at most once per
         * user until clearForTesting empties the cache.
         */
        entries[userId]?.let { return it }
        val p = prefs ?: return null
        // Only build an entry if this user has stored keys; otherwise there is no record.
        if (!p.contains("${userId}_totalConverted") && !p.contains("${userId}_lastConvertedAt")) {
            return null
        }
        /**
         * The balance is stored as raw long bits, so the default 0.0.toRawBits() decodes back to
         * 0.0.
         */
        val entry = LedgerEntry(
            userId = userId,
            totalTokensConverted = p.getInt("${userId}_totalConverted", 0),
            postConversionTokens = p.getInt("${userId}_postTokens", 0),
            postConversionBalance = Double.fromBits(
                p.getLong("${userId}_postBalanceBits", 0.0.toRawBits())
            ),
            lastConvertedAtMs = p.getLong("${userId}_lastConvertedAt", 0L),
            lastTokenMutationAtMs = p.getLong("${userId}_lastTokenMutAt", 0L),
            lastBalanceMutationAtMs = p.getLong("${userId}_lastBalMutAt", 0L),
            version = p.getLong("${userId}_version", 0L)
        )
        /**
         * Caching the entry here means later record calls build on this same value as their
         * previous state.
         */
        entries[userId] = entry
        return entry
    }

    /** Returns the authoritative cumulative-converted count for a user, or 0 if none. */
    @Synchronized
    fun getTotalConverted(userId: String): Int = getEntry(userId)?.totalTokensConverted ?: 0

    /**
     * Records a successful conversion as the new authoritative state.
     *
     * [tokensDeducted] is the number of tokens the conversion consumed.
     * [newTotalTokensConverted] is the cumulative-converted count AFTER the conversion.
     * [newRemainingTokens] is the token balance immediately after the conversion.
     * [newWalletBalance] is the wallet balance immediately after the conversion.
     * [version] is the new version; the stored version is always at least previous + 1.
     */
    @Synchronized
    fun recordConversion(
        userId: String,
        tokensDeducted: Int,
        newTotalTokensConverted: Int,
        newRemainingTokens: Int,
        newWalletBalance: Double,
        timestampMs: Long = System.currentTimeMillis(),
        version: Long = timestampMs
    ): LedgerEntry {
        // previous is null for an unknown user, so every floor below starts from zero.
        val previous = getEntry(userId)
        // The new total must monotonically advance. If the caller passed a smaller
        // value, fall back to previous + tokensDeducted so the ledger never regresses.
        val safeTotal = maxOf(
            newTotalTokensConverted,
            (previous?.totalTokensConverted ?: 0) + tokensDeducted
        )
        // Example: a previous lastConvertedAtMs of 5000 and a timestamp of 4000 give 5001, so the
        // conversion time strictly increases even if the clock moves backwards.
        val safeConvertedAt = maxOf(timestampMs, (previous?.lastConvertedAtMs ?: 0L) + 1L)
        // version defaults to the wall-clock timestamp; with a previous version of 10 and a passed
        // 7, the stored version becomes 11.
        val baseVersion = maxOf(version, (previous?.version ?: 0L) + 1L)
        // Round to two decimal places to avoid floating-point drift
        val roundedBalance = (Math.rint(newWalletBalance * 100.0) / 100.0)
        // Math.rint rounds halves to even, so a balance of 0.125 becomes 12.5, then 12, giving
        // 0.12; tokens are clamped to at least 0.
        val entry = LedgerEntry(
            userId = userId,
            totalTokensConverted = safeTotal,
            postConversionTokens = newRemainingTokens.coerceAtLeast(0),
            postConversionBalance = roundedBalance,
            lastConvertedAtMs = safeConvertedAt,
            // A conversion counts as both a token and a balance mutation.
            lastTokenMutationAtMs = safeConvertedAt,
            lastBalanceMutationAtMs = safeConvertedAt,
            version = baseVersion
        )
        // The cache is updated before the write; apply() writes asynchronously, so later reads in
        // this process rely on the cache rather than on disk.
        entries[userId] = entry
        persistEntry(entry)
        Log.i(
            TAG,
            "Recorded token conversion for $userId: deducted=$tokensDeducted, " +
                "totalConverted=$safeTotal, remainingTokens=${entry.postConversionTokens}, " +
                "newBalance=${entry.postConversionBalance}, v=$baseVersion"
        )
        // Returns the stored entry, so the caller sees the values after the floors were applied,
        // which may differ from the ones passed in.
        return entry
    }

    /**
     * Records a token grant into the ledger so that reconcileRemoteUser
     * does not revert it.
     */
    @Synchronized
    fun recordTokenEarned(
        userId: String,
        newTokensBalance: Int,
        currentWalletBalance: Double,
        totalTokensConverted: Int,
        timestampMs: Long = System.currentTimeMillis(),
        version: Long = timestampMs
    ) {
        // A blank id records nothing, unlike recordConversion, which has no such check.
        if (userId.isBlank()) return
        val previous = getEntry(userId)
        // A grant never lowers the recorded total or balance, leaves lastConvertedAtMs untouched
        // so the timestamp check in Case B of reconcileRemoteUser still uses the last real
        // conversion, and keeps the previous balance time, or uses timestampMs when there is none.
        val entry = LedgerEntry(
            userId = userId,
            totalTokensConverted = maxOf(totalTokensConverted, previous?.totalTokensConverted ?: 0),
            postConversionTokens = newTokensBalance.coerceAtLeast(0),
            postConversionBalance = maxOf(currentWalletBalance, previous?.postConversionBalance ?: 0.0),
            lastConvertedAtMs = previous?.lastConvertedAtMs ?: 0L,
            lastTokenMutationAtMs = maxOf(timestampMs, (previous?.lastTokenMutationAtMs ?: 0L) + 1L),
            lastBalanceMutationAtMs = previous?.lastBalanceMutationAtMs ?: timestampMs,
            version = maxOf(version, (previous?.version ?: 0L) + 1L)
        )
        entries[userId] = entry
        persistEntry(entry)
    }

    /**
     * Records a balance mutation into the ledger so that reconcileRemoteUser
     * does not revert it.
     */
    @Synchronized
    fun recordBalanceMutation(
        userId: String,
        newWalletBalance: Double,
        currentTokens: Int,
        totalTokensConverted: Int,
        timestampMs: Long = System.currentTimeMillis(),
        version: Long = timestampMs
    ) {
        // A blank id records nothing.
        if (userId.isBlank()) return
        val previous = getEntry(userId)
        // The balance is clamped to at least 0.0 and rounded to cents; unlike a grant, this call
        // may lower the recorded balance.
        val roundedBalance = (Math.rint(newWalletBalance.coerceAtLeast(0.0) * 100.0) / 100.0)
        // Only the balance time advances here; the token time and the conversion time carry over
        // from the previous entry.
        val entry = LedgerEntry(
            userId = userId,
            totalTokensConverted = maxOf(totalTokensConverted, previous?.totalTokensConverted ?: 0),
            postConversionTokens = currentTokens.coerceAtLeast(0),
            postConversionBalance = roundedBalance,
            lastConvertedAtMs = previous?.lastConvertedAtMs ?: 0L,
            lastTokenMutationAtMs = previous?.lastTokenMutationAtMs ?: timestampMs,
            lastBalanceMutationAtMs = maxOf(timestampMs, (previous?.lastBalanceMutationAtMs ?: 0L) + 1L),
            version = maxOf(version, (previous?.version ?: 0L) + 1L)
        )
        entries[userId] = entry
        persistEntry(entry)
    }

    /** Clears the ledger — intended ONLY for unit tests. */
    @Synchronized
    fun clearForTesting() {
        entries.clear()
        // commit() clears synchronously and removes every user's keys in the file.
        prefs?.edit()?.clear()?.commit()
    }

    private fun persistEntry(entry: LedgerEntry) {
        // Without init, nothing is written and the entry lives only in the cache.
        val p = prefs ?: return
        // All seven keys go through one editor, so they are applied together.
        p.edit()
            .putInt("${entry.userId}_totalConverted", entry.totalTokensConverted)
            .putInt("${entry.userId}_postTokens", entry.postConversionTokens)
            .putLong("${entry.userId}_postBalanceBits", entry.postConversionBalance.toRawBits())
            .putLong("${entry.userId}_lastConvertedAt", entry.lastConvertedAtMs)
            .putLong("${entry.userId}_lastTokenMutAt", entry.lastTokenMutationAtMs)
            .putLong("${entry.userId}_lastBalMutAt", entry.lastBalanceMutationAtMs)
            .putLong("${entry.userId}_version", entry.version)
            .apply()
    }

    /**
     * Rewrites the incoming user snapshot so it reflects the authoritative ledger
     * state whenever the remote is older than a known conversion. Returns the
     * merged user plus a flag set when the tokens or balance of the incoming
     * remote were overridden.
     */
    @Synchronized
    fun reconcileRemoteUser(remoteUser: User, localUser: User?): Pair<User, Boolean> {
        val uid = remoteUser.id
        // Local values count only when they belong to the same user as the remote snapshot.
        val localIsSameUser = localUser != null && localUser.id == uid
        val authoritative = getEntry(uid)

        // ── 1. Compute the authoritative floor for the converted total, timestamp and version ──
        val authoritativeTotal = maxOf(
            remoteUser.totalTokensConverted,
            if (localIsSameUser) localUser!!.totalTokensConverted else 0,
            authoritative?.totalTokensConverted ?: 0
        )

        // The updatedAt floor takes the conversion and token mutation times but not
        // lastBalanceMutationAtMs.
        val authoritativeUpdatedAt = maxOf(
            remoteUser.updatedAt,
            if (localIsSameUser) localUser!!.updatedAt else 0L,
            authoritative?.lastConvertedAtMs ?: 0L,
            authoritative?.lastTokenMutationAtMs ?: 0L
        )

        // The merged version is never below the remote, the local user or the ledger version.
        val authoritativeVersion = maxOf(
            remoteUser.version,
            if (localIsSameUser) localUser!!.version else 0L,
            authoritative?.version ?: 0L
        )

        // Both values start from the remote snapshot and are replaced only in the cases below.
        var safeTokens = remoteUser.tokens
        var safeBalance = remoteUser.balance
        var adjusted: Boolean

        // ── 2. Override stale token/balance values ──
        if (remoteUser.totalTokensConverted < authoritativeTotal) {
            // Case A: remote has fewer converted tokens than known; it predates a committed conversion.
            val missingConverted = (authoritativeTotal - remoteUser.totalTokensConverted).coerceAtLeast(0)
            // Balance credited by the missing conversions (10 tokens per unit, whole units only).
            val missingValue = (missingConverted / TOKENS_PER_RUPEE).toDouble()
            // Tokens come from the local user first, then from the ledger, and only otherwise from
            // the remote minus the missing conversions; for example, a remote total of 100 against
            // 130 gives 30 missing, and integer division gives a missingValue of 3.0 (25 would
            // give 2.0).
            safeTokens = when {
                localIsSameUser -> localUser!!.tokens
                authoritative != null -> authoritative.postConversionTokens
                else -> (remoteUser.tokens - missingConverted).coerceAtLeast(0)
            }
            // In that example, a remote balance of 4.50 projects to 7.50. The result is the higher
            // of the local balance and the ledger's, which already holds the conversion and every
            // later spend; only without a ledger entry does the projected balance count.
            val projectedBalance = Math.rint((remoteUser.balance + missingValue) * 100.0) / 100.0
            safeBalance = maxOf(
                if (localIsSameUser) localUser!!.balance else 0.0,
                authoritative?.postConversionBalance ?: projectedBalance
            )

            Log.i(TAG, "Prevented stale remote snapshot from reverting token conversion for $uid: " +
                "remoteConverted=${remoteUser.totalTokensConverted} < authoritative=$authoritativeTotal, " +
                "kept tokens=$safeTokens, balance=$safeBalance")
            // The flag set here stops step 3 from running.
            adjusted = true
        } else {
            // Example for Case B: a ledger with lastConvertedAtMs 5000 and version 7 against a
            // remote with updatedAt 4000 and version 6, whose tokens differ, triggers the
            // override; a remote that is newer in either time or version is kept.
            adjusted = false
            // Case B: totals match, but the remote is older than the last conversion in both
            // timestamp and version and disagrees with the recorded post-conversion state.
            if (authoritative != null && authoritative.lastConvertedAtMs > 0 &&
                remoteUser.updatedAt < authoritative.lastConvertedAtMs &&
                remoteUser.version < authoritative.version &&
                (remoteUser.tokens != authoritative.postConversionTokens ||
                    remoteUser.balance < authoritative.postConversionBalance)
            ) {
                // The balance is never taken below the remote value here.
                safeTokens = if (localIsSameUser) localUser!!.tokens else authoritative.postConversionTokens
                safeBalance = maxOf(
                    remoteUser.balance,
                    if (localIsSameUser) localUser!!.balance else 0.0,
                    authoritative.postConversionBalance
                )
                adjusted = true
            }
        }

        // ── 3. Prefer newer local values when the remote was otherwise accepted ──
        if (!adjusted && localIsSameUser && localUser != null) {
            // Step 3 runs only when neither case changed the snapshot; local tokens win only when
            // the local user is newer, agrees on the total and holds more tokens.
            if (localUser.updatedAt > remoteUser.updatedAt &&
                localUser.totalTokensConverted == authoritativeTotal &&
                localUser.tokens > remoteUser.tokens
            ) {
                safeTokens = localUser.tokens
                adjusted = true
            }

            // Local balance wins only if it is not older than the last recorded balance mutation.
            if (localUser.updatedAt > remoteUser.updatedAt &&
                localUser.balance > remoteUser.balance &&
                (authoritative == null || localUser.updatedAt >= authoritative.lastBalanceMutationAtMs)
            ) {
                // Example: local updatedAt 9000 against a last balance mutation at 9500 keeps the
                // remote balance, even when the local balance is higher.
                safeBalance = localUser.balance
                adjusted = true
            }
        }

        // The total, updatedAt and version are always the merged maximums, so the result can
        // differ from the remote snapshot even when the flag is false; the balance is rounded to
        // cents once more.
        val merged = remoteUser.copy(
            balance = (Math.rint(safeBalance * 100.0) / 100.0),
            passwordHash = if (remoteUser.passwordHash.isNotBlank()) remoteUser.passwordHash else {
                // A blank remote hash falls back to the local one only for the same user;
                // otherwise it becomes an empty string, and sessionToken below follows the same
                // rule.
                if (localIsSameUser && localUser != null) localUser.passwordHash else ""
            },
            sessionToken = if (remoteUser.sessionToken.isNotBlank()) remoteUser.sessionToken else {
                if (localIsSameUser && localUser != null) localUser.sessionToken else ""
            },
            tokens = safeTokens,
            totalTokensConverted = authoritativeTotal,
            updatedAt = authoritativeUpdatedAt,
            version = authoritativeVersion
        )
        // The flag reports only token or balance overrides, not changes to the total, time or
        // version.
        return Pair(merged, adjusted)
    }
}
