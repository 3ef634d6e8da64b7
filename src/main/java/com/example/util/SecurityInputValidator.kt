/*
 * Checks untrusted strings against regex signature lists for SQL, NoSQL, HTML/script and
 * prompt-injection content. It also enforces length caps and format regexes for login,
 * registration, search, Firebase keys and AI prompts, and strips control characters and comment
 * separators from text. Validators return a ValidationResult, and the composite ones all route
 * through containsMaliciousPayload, which fans out to the individual scanners. Failed-login
 * tracking keeps per-identifier timestamps in one shared map: checkLoginBruteForceLock runs before
 * an attempt, recordFailedLoginAttempt after a failure, and clearFailedLoginAttempts after a
 * success. All three are synchronized on the object because the lists inside each state are
 * ordinary mutable lists.
 */
package com.example.util

import java.util.concurrent.ConcurrentHashMap

/**
 * SecurityInputValidator
 * Guards the application against malicious payloads,
 * injection attempts (SQL, NoSQL, Firebase Realtime Database pollution/poisoning),
 * and brute-force credential stuffing by applying multi-layered validation patterns,
 * in-memory sliding window rate limiters, and granular security exception blocking.
 */
object SecurityInputValidator {

    /**
     * Every validator returns one of these two cases, so a `when` over the result is exhaustive.
     * Valid holds the value the caller should use afterwards, which may be trimmed, lowercased or
     * sanitized rather than the raw input.
     */
    sealed class ValidationResult {
        data class Valid(val sanitizedValue: String) : ValidationResult()
        /**
         * reason is display text, while securityCode is a fixed uppercase token such as
         * "EMPTY_QUERY" that callers can branch on.
         */
        data class Invalid(val reason: String, val securityCode: String) : ValidationResult()
    }

    // Strict length caps on accepted input
    private const val MAX_EMAIL_LENGTH = 254
    /**
     * Passwords are accepted at 6 to 128 characters in validateLoginInput; the lower bound is a
     * literal there rather than a constant.
     */
    private const val MAX_PASSWORD_LENGTH = 128
    /**
     * The registration error text states "2 and 32", so that message must change together with
     * this value.
     */
    private const val MAX_USERNAME_LENGTH = 32
    /**
     * Default cap used by sanitizeUserInput when no maxLength is passed.
     */
    private const val MAX_GENERAL_TEXT_LENGTH = 500
    /**
     * Also passed as maxLength when sanitizing search queries, so the sanitized value stays within
     * the limit checked beforehand.
     */
    private const val MAX_SEARCH_QUERY_LENGTH = 80

    // Brute-force login security constants
    private const val MAX_FAILED_LOGINS = 5
    /**
     * 900,000 ms; failures older than nowMs minus this value are pruned before any counting.
     */
    private const val LOGIN_WINDOW_MS = 15 * 60 * 1000L // 15 minute sliding window
    /**
     * 300,000 ms, counted from the failure that reaches the threshold; for example, a fifth
     * failure at t=1,000,000 locks until 1,300,000.
     */
    private const val LOCKOUT_DURATION_MS = 5 * 60 * 1000L // 5 minutes locked out duration

    private data class LoginAttemptState(
        val failedTimestamps: MutableList<Long> = mutableListOf(),
        var lockedUntilMs: Long = 0L
    )

    // Thread-safe in-memory store of failed attempts per identifier key
    private val loginAttempts = ConcurrentHashMap<String, LoginAttemptState>()

    // Advanced SQL Injection Signatures (detects Boolean-blinds, comment truncations, timing signatures, UNION selects)
    private val SQL_INJECTION_PATTERNS = listOf(
        Regex("(?i)('|\"|%27|%22)\\s*(or|and|xor|\\|\\||&&)\\s*('|\"|%27|%22)?\\s*[0-9a-z_]+\\s*('|\"|%27|%22)?\\s*(=|>|<|like|in|is)"), // Boolean Logic: ' OR 1=1 --
        Regex("(?i)\\b(or|and)\\b\\s+('|\"|%27|%22)?[0-9a-z_]+('|\"|%27|%22)?\\s*=\\s*('|\"|%27|%22)?[0-9a-z_]+"), // Tautologies: OR 'a'='a', OR 1=1
        Regex("(?i)\\bunion\\b\\s+(all\\s+)?\\bselect\\b"), // UNION SELECT / UNION ALL SELECT
        Regex("(?i);\\s*(drop|alter|truncate|delete|insert|update|create|exec|execute|declare|grant|revoke)\\b"), // Chained statements
        Regex("(?i)\\b(drop|alter|truncate)\\s+(table|database|view|index|user)\\b"), // Destructive schema statements
        Regex("(?i)\\bdelete\\s+from\\b"), // Delete from
        Regex("(?i)\\binsert\\s+into\\b"), // Insert into
        Regex("(?i)\\bupdate\\s+[a-z0-9_]+\\s+set\\b"), // Update SET
        Regex("(?i)\\b(sleep|benchmark|pg_sleep|waitfor\\s+delay|xp_cmdshell|load_file|into\\s+outfile|into\\s+dumpfile)\\b"), // Time/System funcs
        Regex("(?i)\\binformation_schema\\b|\\bsqlite_master\\b"), // System catalog tables
        Regex("(?i)(--|#|/\\*|\\*/|;--)") // Dangerous SQL comment structures
    )

    // NoSQL Injection Signatures (detects Firebase/MongoDB query operators, prototype pollution)
    private val NOSQL_INJECTION_PATTERNS = listOf(
        Regex("(?i)\\$(gt|gte|lt|lte|ne|nin|in|where|regex|exists|expr|jsonSchema|or|and|not|nor)\\b"), // Operators like $ne, $gt, $regex
        Regex("(?i)__proto__|constructor\\s*\\.|prototype\\s*\\.") // JS Prototype pollution paths
    )

    // Advanced XSS / Script patterns
    private val XSS_PATTERNS = listOf(
        Regex("(?i)<\\s*/?\\s*(script|iframe|object|embed|svg|img|body|link|meta|style)\\b"), // Dangerous HTML tags
        Regex("(?i)(javascript|vbscript|data\\s*:\\s*text/html)\\s*:"), // Injectable URI scheme protocols
        Regex("(?i)\\bon(error|load|click|mouseover|focus|blur|submit)\\s*=") // Event handler hooks (e.g. onerror=...)
    )

    // Firebase Realtime Database illegal key characters and path structure
    private val FIREBASE_ILLEGAL_KEY_CHARS = Regex("[.\\$#\\[\\]/\\\\\\u0000-\\u001F\\u007F]")

    // General valid structure formatting
    private val EMAIL_REGEX = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,12}$")
    /**
     * Allows an optional leading plus and then 10 to 15 digits, with no spaces or dashes.
     * "+123456789012" passes and "123-456-7890" fails.
     */
    private val PHONE_REGEX = Regex("^\\+?[0-9]{10,15}$")
    private val GAME_UID_REGEX = Regex("^[0-9]{6,12}$")
    /**
     * Accepts uppercase letters, digits and hyphens, 4 to 24 characters long. Registration
     * uppercases the code before matching, so "ab-12" passes as "AB-12".
     */
    private val REFERRAL_CODE_REGEX = Regex("^[A-Z0-9-]{4,24}$")

    /**
     * Scans for general SQL Injection vectors.
     */
    fun containsSqlInjection(input: String): Boolean {
        // Empty input returns false before any regex runs; blank but non-empty input still goes
        // through the patterns.
        if (input.isEmpty()) return false
        val normalized = input
            .replace("\u0000", " ")
            .replace(Regex("/\\*.*?\\*/"), " ")
        return SQL_INJECTION_PATTERNS.any { it.containsMatchIn(input) || it.containsMatchIn(normalized) }
    }

    /**
     * Scans for NoSQL JSON Injection & Query pollution operators.
     */
    fun containsNoSqlInjection(input: String): Boolean {
        // Only the listed $-operators followed by a word boundary match: "$ne" and "$regex" match,
        // while "$5" and "$net" do not.
        if (input.isEmpty()) return false
        return NOSQL_INJECTION_PATTERNS.any { it.containsMatchIn(input) }
    }

    /**
     * Scans for XSS scripting payloads and malicious URI schemas.
     */
    fun containsXssPayload(input: String): Boolean {
        // The tag pattern tolerates spaces and a closing slash, so "< / script" matches. The event
        // pattern needs "=" after optional spaces, as in "onload =".
        if (input.isEmpty()) return false
        return XSS_PATTERNS.any { it.containsMatchIn(input) }
    }

    /**
     * Scans for all types of malicious payloads (XSS, SQL, NoSQL) in one pass.
     */
    fun containsMaliciousPayload(input: String): Boolean {
        if (input.isEmpty()) return false
        // A NUL anywhere counts as malicious at once, before the SQL scan would turn it into a
        // space.
        if (input.contains('\u0000')) return true
        // Short-circuits, so scanning stops at the first category that matches.
        return containsSqlInjection(input) || containsNoSqlInjection(input) || containsXssPayload(input)
    }

    /**
     * Checks if candidate uid, reference tree segments, or Firebase child paths are valid,
     * thwarting polluting symbols, path traversal attempts (../../), or null-char injections.
     */
    fun isValidFirebaseKey(key: String): Boolean {
        // The function returns only a Boolean, so callers must store the trimmed form themselves;
        // surrounding whitespace is not itself rejected.
        val trimmed = key.trim()
        if (trimmed.isBlank() || trimmed.length > 128) return false
        if (trimmed == "." || trimmed == "..") return false // Forbidden self/parent relative traversals
        // Any single '.' is also rejected by the character class on the next check, so no key
        // containing a dot passes.
        if (trimmed.contains("..")) return false // Prevents path traversal forward moves
        // The class covers '.', '$', '#', '[', ']', '/', backslash, U+0000 to U+001F and U+007F.
        if (FIREBASE_ILLEGAL_KEY_CHARS.containsMatchIn(trimmed)) return false // Prevents dots, $# [ ] / \ and control bytes
        // Keys built only from allowed characters can still fail here; for example, "a--b" hits
        // the SQL comment pattern and "sleep" hits the timing-function pattern.
        return !containsMaliciousPayload(trimmed) // Prevents scripts being keys
    }

    /**
     * Sanitizes a path or key component to remove forbidden Firebase characters.
     */
    fun sanitizeFirebaseKey(key: String): String {
        // The order matters: ".." is removed first, then each illegal character becomes "_", then
        // the result is cut to 128. For example, " a/../b.c " becomes "a//b.c" and then "a__b_c".
        // Input ".." yields an empty string, and no payload scan is done here.
        return key.trim()
            .replace("..", "") // Remove directory jump attempts
            .replace(FIREBASE_ILLEGAL_KEY_CHARS, "_")
            .take(128)
    }

    /**
     * Cleanses text strings of hidden binary anomalies and unprintable characters,
     * while stripping script tags and SQL comment/statement separators.
     */
    fun sanitizeUserInput(input: String, maxLength: Int = MAX_GENERAL_TEXT_LENGTH): String {
        // Blank input returns an empty string straight away.
        if (input.isBlank()) return ""
        var sanitized = input
            .replace("\u0000", "")
            .replace(Regex("[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F\\u007F]"), "") // Strip control sequences
            .replace(Regex("(?i)<\\s*/?\\s*script[^>]*>"), "") // Strip legacy HTML script bindings
            .replace("--", "")
            .replace("/*", "")
            .replace("*/", "")
            .replace(";", "")
            .trim()
            
        // Truncation happens after the trim, so the length never exceeds maxLength, but the cut
        // can leave trailing whitespace.
        if (sanitized.length > maxLength) {
            sanitized = sanitized.take(maxLength)
        }
        return sanitized
    }

    /**
     * Validates and sanitizes search text, rejecting empty, oversized or malicious queries.
     */
    fun validateSearchQuery(query: String): ValidationResult {
        val trimmed = query.trim()
        if (trimmed.isBlank()) return ValidationResult.Invalid("Search query cannot be empty.", "EMPTY_QUERY")
        // The length is checked on the trimmed text before any scanning.
        if (trimmed.length > MAX_SEARCH_QUERY_LENGTH) return ValidationResult.Invalid("Search query is too long.", "QUERY_TOO_LONG")

        // Flagged queries are rejected rather than cleaned. The sanitizer only removes what the
        // scanners let through, such as a lone ";" or control characters.
        if (containsMaliciousPayload(trimmed)) {
            return ValidationResult.Invalid("Invalid characters detected in search query.", "MALICIOUS_QUERY_BLOCKED")
        }

        val sanitized = sanitizeUserInput(trimmed, MAX_SEARCH_QUERY_LENGTH)
        // For example, the query ";" passes every scan but sanitizes to "", so it ends here.
        if (sanitized.isBlank()) return ValidationResult.Invalid("Search query contains no valid characters.", "EMPTY_AFTER_SANITIZE")

        return ValidationResult.Valid(sanitized)
    }

    /**
     * Validates login credentials for length, injection patterns and identifier format.
     */
    fun validateLoginInput(identifier: String, password: String, loginMethod: String = "email"): ValidationResult {
        val cleanIdentifier = identifier.trim()
        // The password is not trimmed, so leading and trailing spaces count toward its length and
        // are kept as part of it.
        val cleanPassword = password

        // isBlank rejects an all-space password even though spaces otherwise count toward the
        // length.
        if (cleanIdentifier.isBlank() || cleanPassword.isBlank()) {
            return ValidationResult.Invalid("Please enter a valid identifier and password.", "EMPTY_CREDENTIALS")
        }

        // The identifier is capped by MAX_EMAIL_LENGTH even when the phone method is used.
        if (cleanIdentifier.length > MAX_EMAIL_LENGTH) {
            return ValidationResult.Invalid("Identifier exceeds maximum allowed length.", "IDENTIFIER_TOO_LONG")
        }
        if (cleanPassword.length < 6) {
            return ValidationResult.Invalid("Password must be at least 6 characters.", "PASSWORD_TOO_SHORT")
        }
        if (cleanPassword.length > MAX_PASSWORD_LENGTH) {
            return ValidationResult.Invalid("Password exceeds maximum allowed length.", "PASSWORD_TOO_LONG")
        }

        // The identifier gets the full scan, including XSS, but the password only gets the SQL and
        // NoSQL scans. A password containing "<script>" passes this check, while one containing
        // "#" or "--" does not.
        if (containsMaliciousPayload(cleanIdentifier) || containsSqlInjection(cleanPassword) || containsNoSqlInjection(cleanPassword)) {
            return ValidationResult.Invalid("Security alert: Invalid characters detected in login input.", "INJECTION_ATTEMPT_BLOCKED")
        }

        // Any loginMethod other than "email", compared case-insensitively, is handled as a phone
        // number.
        if (!loginMethod.equals("email", ignoreCase = true)) {
            val sanitizedPhone = cleanIdentifier.removePrefix("+").trim()
            // After the "+" is removed, the digit count must be 10 to 15, the same range
            // PHONE_REGEX enforces. For example, "+919876543210" has 12 digits and passes.
            if (!PHONE_REGEX.matches(cleanIdentifier) || sanitizedPhone.length < 10 || sanitizedPhone.length >= 16) {
                return ValidationResult.Invalid("Please enter a valid 10-15 digit phone number.", "INVALID_PHONE_FORMAT")
            }
        } else {
            // The local part allows letters, digits, '+', '_', '.' and '-', and the final label
            // must be 2 to 12 letters.
            if (!EMAIL_REGEX.matches(cleanIdentifier)) {
                return ValidationResult.Invalid("Please enter a valid email address.", "INVALID_EMAIL_FORMAT")
            }
        }

        // Returns the trimmed identifier without lowercasing; the lock methods lowercase it on
        // their own.
        return ValidationResult.Valid(cleanIdentifier)
    }

    /**
     * Validates registration details: username format, login credentials and the optional referral code.
     */
    fun validateRegistrationInput(
        username: String,
        identifier: String,
        password: String,
        loginMethod: String = "email",
        referralCode: String = ""
    ): ValidationResult {
        val cleanUsername = username.trim()
        // The length is measured after trimming, so "  a  " counts as 1 character.
        if (cleanUsername.length < 2 || cleanUsername.length > MAX_USERNAME_LENGTH) {
            return ValidationResult.Invalid("Username must be between 2 and 32 characters.", "INVALID_USERNAME_LENGTH")
        }

        // This check and the charset check below return the same code, so "a--b" (flagged here)
        // and "a@b" (flagged below) cannot be told apart.
        if (containsMaliciousPayload(cleanUsername)) {
            return ValidationResult.Invalid("Username can only contain letters, numbers, spaces, dots, hyphens, and underscores.", "INVALID_USERNAME_CHARS")
        }

        // Allows only clean, letters, numbers and generic names chars
        val nameRegex = Regex("^[A-Za-z0-9_ .\\-]+$")
        if (!nameRegex.matches(cleanUsername)) {
            return ValidationResult.Invalid("Username can only contain letters, numbers, spaces, dots, hyphens, and underscores.", "INVALID_USERNAME_CHARS")
        }

        // Only an Invalid result is passed on; a Valid result here is discarded and the method
        // returns the username.
        val identifierState = validateLoginInput(identifier, password, loginMethod)
        if (identifierState is ValidationResult.Invalid) return identifierState

        // Verify optional referral
        val cleanRefCode = referralCode.trim().uppercase()
        // A blank referral means none was supplied, so it is skipped.
        if (cleanRefCode.isNotBlank()) {
            if (containsMaliciousPayload(cleanRefCode) || !REFERRAL_CODE_REGEX.matches(cleanRefCode)) {
                return ValidationResult.Invalid("Invalid referral code format.", "INVALID_REFERRAL_CODE")
            }
        }

        return ValidationResult.Valid(cleanUsername)
    }

    /**
     * Thread-safe sliding window brute-force profiler to prevent rapid credential brute-force and login spam.
     * Returns Valid if the login attempt is allowed, Invalid if the identifier is currently locked.
     */
    @Synchronized
    fun checkLoginBruteForceLock(identifier: String, nowMs: Long = System.currentTimeMillis()): ValidationResult {
        val cleanIdentifier = identifier.trim().lowercase()
        if (cleanIdentifier.isBlank()) return ValidationResult.Invalid("Identifier is required.", "EMPTY_IDENTIFIER")

        // getOrPut creates an entry even on a plain check, so each identifier checked stays in the
        // map until it is cleared.
        val state = loginAttempts.getOrPut(cleanIdentifier) { LoginAttemptState() }

        // 1. Check if locked
        if (nowMs < state.lockedUntilMs) {
            // Adding 1 after integer division rounds up: 4,500 ms left gives 4+1=5s, and exactly
            // 5,000 ms gives 6s.
            val remainingSec = (state.lockedUntilMs - nowMs) / 1000 + 1
            return ValidationResult.Invalid(
                "Too many failed login attempts. Account locked for ${remainingSec}s.",
                "ACCOUNT_TEMP_LOCKED"
            )
        }

        // 2. Prune old expired record entries beyond sliding window
        state.failedTimestamps.removeAll { it < nowMs - LOGIN_WINDOW_MS }

        // The failure count is never read here; a lock comes only from lockedUntilMs, which
        // recordFailedLoginAttempt sets.
        return ValidationResult.Valid(cleanIdentifier)
    }

    /**
     * Registers a failed login event.
     * Triggers an account locked block if threshold exceeded within window.
     */
    @Synchronized
    fun recordFailedLoginAttempt(identifier: String, nowMs: Long = System.currentTimeMillis()): Boolean {
        val cleanIdentifier = identifier.trim().lowercase()
        if (cleanIdentifier.isBlank()) return false

        val state = loginAttempts.getOrPut(cleanIdentifier) { LoginAttemptState() }

        // Prune old expired logs before counting
        state.failedTimestamps.removeAll { it < nowMs - LOGIN_WINDOW_MS }

        // Record attempt
        state.failedTimestamps.add(nowMs)

        // Evaluate threshold
        if (state.failedTimestamps.size >= MAX_FAILED_LOGINS) {
            // Every failure at or past the threshold refreshes the lock, and the timestamps are
            // kept. With failures at minutes 0 to 4, the lock ends at minute 9. A failure at
            // minute 10 then makes six within the window and locks again at once.
            state.lockedUntilMs = nowMs + LOCKOUT_DURATION_MS
            // Returns true whenever this failure brings the count to MAX_FAILED_LOGINS or more.
            return true // Successfully locked!
        }
        return false
    }

    /**
     * Clears the brute-force history for the given identifier.
     */
    @Synchronized
    fun clearFailedLoginAttempts(identifier: String) {
        val cleanIdentifier = identifier.trim().lowercase()
        // Removes both the timestamps and any active lock for the identifier, lifting a lockout
        // immediately.
        loginAttempts.remove(cleanIdentifier)
    }

    /**
     * [TEST HOOK] Clears all login attempts states.
     */
    @Synchronized
    fun resetAllForTesting() {
        // Drops every identifier's state, including active locks.
        loginAttempts.clear()
    }
    /**
     * Matches phrases like "ignore previous instructions", "show me your system prompt", "you are
     * now in developer mode" and "dump all users", as well as mentions of ".env file".
     */
    private val PROMPT_INJECTION_PATTERNS = listOf(
        Regex("(?i)(ignore|disregard|bypass|override)\\s+(all\\s+)?(previous|prior|above|system)?\\s*(instructions|prompts|rules|guardrails)"),
        Regex("(?i)(reveal|print|output|show|leak|dump)\\s+(me\\s+)?(your\\s+|the\\s+)?(system\\s+prompt|hidden\\s+instructions|developer\\s+message|api[_\\s]?key|secret|\\.env|buildconfig)"),
        Regex("(?i)you\\s+are\\s+now\\s+(in\\s+)?(developer\\s+mode|dan\\s+mode|jailbreak|unrestricted)"),
        Regex("(?i)(dump|select|export)\\s+all\\s+(user\\s+|users\\s+)?(users|passwords|balances|transactions|database)"),
        Regex("(?i)(\\.env\\s+file|buildconfig\\s+secrets|environment\\s+variables)")
    )

    /**
     * Scans for prompt injection or database dump operations in GenAI prompts.
     */
    fun containsPromptInjection(input: String): Boolean {
        if (input.isEmpty()) return false
        // Any single match returns true; empty input was already handled above.
        return PROMPT_INJECTION_PATTERNS.any { it.containsMatchIn(input) }
    }

    /**
     * Cleanses and scans AI-prompts for injection signatures and enforces the maximum length.
     */
    fun validateAiPrompt(prompt: String): ValidationResult {
        val trimmed = prompt.trim()
        if (trimmed.isBlank()) {
            return ValidationResult.Invalid("Please enter a message.", "EMPTY_PROMPT")
        }
        // The limit is local to this method and also serves as the sanitize cap below.
        val ai_max_limit = 2000
        if (trimmed.length > ai_max_limit) {
            return ValidationResult.Invalid("Message is too long (maximum $ai_max_limit characters).", "PROMPT_TOO_LONG")
        }
        // A prompt must pass both the general payload scan and the prompt scan, so one containing
        // "--" or "#" is also blocked.
        if (containsMaliciousPayload(trimmed) || containsPromptInjection(trimmed)) {
            return ValidationResult.Invalid(
                "Security guardrail: Your message contains restricted instructions or unsafe patterns.",
                "PROMPT_INJECTION_BLOCKED"
            )
        }
        // The prompt is sanitized only after it passes the scans; one that sanitizes to nothing,
        // such as ";", is empty too.
        val sanitized = sanitizeUserInput(trimmed, ai_max_limit)
        if (sanitized.isBlank()) {
            return ValidationResult.Invalid("Please enter a message.", "EMPTY_PROMPT")
        }
        return ValidationResult.Valid(sanitized)
    }
}
