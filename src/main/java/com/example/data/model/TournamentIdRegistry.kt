package com.example.data.model

import com.example.MyApplication
import java.util.concurrent.ConcurrentHashMap

/**
 * Central utility to generate and map sequential tournament IDs (VLX-01, VLX-02, etc.)
 * stored in SharedPreferences.
 */
object TournamentIdRegistry {
    private const val PREFS_NAME = "velorix_tournament_seq_prefs"
    private const val KEY_MAP = "seq_map_v1"
    /**
     * Maps trimmed tournament ids to their sequence numbers. ensureInitialized fills it from
     * storage, and persist writes all of it back.
     */
    private val idToNumber = ConcurrentHashMap<String, Int>()
    @Volatile private var initialized = false

    fun getDisplayIdForTournament(id: String, title: String = ""): String = formatDisplayId(getNumberForTournament(id, title))

    /**
     * Numbers below 1 become 1 and are zero-padded to two digits, so 7 gives VLX-07 and 123 gives
     * VLX-123.
     */
    fun formatStorageId(number: Int): String = "VLX-" + number.coerceAtLeast(1).toString().padStart(2, '0')

    fun formatDisplayId(number: Int): String = "#" + formatStorageId(number)

    @Synchronized
    private fun ensureInitialized() {
        // Loading runs at most once per process, and every public method calls this before
        // touching the map.
        if (initialized) return
        initialized = true
        try {
            val context = MyApplication.getInstance()
            val prefs = context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
            val stored = prefs.getString(KEY_MAP, "") ?: ""
            if (stored.isNotBlank()) {
                // Stored text is id=number entries joined by semicolons. An entry without exactly
                // one equals sign, with a blank id, or whose number is not a positive integer is
                // skipped.
                stored.split(";").forEach { pair ->
                    val parts = pair.split("=")
                    if (parts.size == 2) {
                        val tournamentId = parts[0].trim()
                        val number = parts[1].trim().toIntOrNull()
                        if (tournamentId.isNotBlank() && number != null && number > 0) {
                            idToNumber[tournamentId] = number
                        }
                    }
                }
            }
        } catch (e: Throwable) {}
    }

    @Synchronized
    private fun persist() {
        try {
            val context = MyApplication.getInstance()
            val prefs = context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
            // Sorting by number keeps the stored text in sequence order. The whole map is
            // rewritten on each call.
            val serialized = idToNumber.entries
                .sortedBy { it.value }
                .joinToString(";") { "${it.key}=${it.value}" }
            prefs.edit().putString(KEY_MAP, serialized).apply()
        } catch (e: Throwable) {}
    }

    // Returns the number already encoded in ids like "VLX-07", "t_12" or "5", if any.
    private fun extractExplicitSequentialNumber(id: String): Int? {
        val trimmed = id.trim()
        // Accepts an optional prefix, drops leading zeros and captures one to three digits
        // starting with a nonzero digit, so "#vlx_007" gives 7 while "0", "1000" or "abc" give
        // null.
        val regex = Regex("^(?:#?vlx[-_]?|#?vx[-_]?|tourney_|tournament_|match_|t_)?0*([1-9][0-9]{0,2})$", RegexOption.IGNORE_CASE)
        val match = regex.matchEntire(trimmed)
        return match?.groupValues?.getOrNull(1)?.toIntOrNull()
    }

    @Synchronized
    fun syncTournaments(tournaments: List<Tournament>) {
        ensureInitialized()
        if (tournaments.isEmpty()) return
        var changed = false

        // First pass: an id that encodes its own number always gets that number, replacing any
        // stored value.
        tournaments.forEach { t ->
            val trimmed = t.id.trim()
            if (trimmed.isNotBlank()) {
                val explicitNum = extractExplicitSequentialNumber(trimmed)
                if (explicitNum != null) {
                    if (idToNumber[trimmed] != explicitNum) {
                        idToNumber[trimmed] = explicitNum
                        changed = true
                    }
                }
            }
        }

        val usedNumbers = idToNumber.values.toMutableSet()

        // Ids still without a number are ordered by date string, then lowercase title, then id, so
        // the same list always gets the same assignment.
        val unassigned = tournaments.filter { it.id.isNotBlank() && !idToNumber.containsKey(it.id.trim()) }
        val sortedUnassigned = unassigned.sortedWith(
            compareBy<Tournament> { it.dateTimeStr }
                .thenBy { it.title.lowercase() }
                .thenBy { it.id }
        )

        // Each unassigned tournament takes the lowest free number. With 1 and 3 used, the next two
        // get 2 and 4.
        var counter = 1
        sortedUnassigned.forEach { t ->
            while (usedNumbers.contains(counter)) {
                counter++
            }
            idToNumber[t.id.trim()] = counter
            usedNumbers.add(counter)
            counter++
            changed = true
        }

        if (changed) {
            persist()
        }
    }

    @Synchronized
    fun getNumberForTournament(id: String, title: String = ""): Int {
        ensureInitialized()
        val trimmed = id.trim()
        // A blank id yields 1 and is not stored.
        if (trimmed.isBlank()) return 1
        
        val pooled = idToNumber[trimmed]
        if (pooled != null) return pooled

        val explicit = extractExplicitSequentialNumber(trimmed)
        if (explicit != null) {
            idToNumber[trimmed] = explicit
            persist()
            return explicit
        }

        // An unknown id with no encoded number takes the smallest positive number not yet in use,
        // and it is saved at once.
        val used = idToNumber.values.toSet()
        var counter = 1
        while (used.contains(counter)) {
            counter++
        }
        idToNumber[trimmed] = counter
        persist()
        return counter
    }

    @Synchronized
    fun getNextNumber(): Int {
        ensureInitialized()
        // One past the highest number in use, so gaps are ignored and an empty map gives 1.
        // Nothing is reserved or stored.
        val max = idToNumber.values.maxOrNull() ?: 0
        return max + 1
    }
}
