/*
 * Reads tournaments the way the stores hold them: saveTournament's field map, under any of the key
 * spellings it writes, from a Realtime Database node or a Firestore document. A record without an
 * id, or one marked deleted or removed, gives null. The current user counts as joined when the
 * record lists them among its participants, registrations or joined users. Image values go through
 * TournamentImageHelper.sanitizeImageUrl, so a picked content:// image becomes its synced data URL.
 */
package com.example.data.repository

import com.example.data.model.Tournament
import com.example.util.TournamentImageHelper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.firestore.DocumentSnapshot

private val ROOM_ID_KEYS = arrayOf("roomId", "room_id", "customRoomId", "roomCode", "lobbyId")
private val ROOM_PASS_KEYS = arrayOf("roomPassword", "roomPass", "room_pass", "room_password", "password", "pass")
private val DATE_KEYS = arrayOf("dateTimeStr", "dateTime", "schedule", "newSchedule")
private val IMAGE_KEYS = arrayOf(
    "imageUrl", "image_url", "bannerUrl", "banner_url", "image", "thumbnailUrl", "thumbnail_url", "coverImage",
    "cover_image", "cover", "poster", "posterUrl", "poster_url", "tournamentCover", "gameImage"
)
private val JOINED_KEYS = arrayOf("participants", "registrations", "joinedUsers", "joinedUserIds")
private val MOCK_ID_PREFIXES = listOf("mock", "demo_", "demo-", "sample_", "sample-", "dummy_", "seed_", "test_")

/** Seed and demo records that must never show as real tournaments. */
fun PlatformRepository.isMockTournament(id: String, title: String): Boolean {
    val cleanId = id.trim().lowercase()
    val cleanTitle = title.trim().lowercase()
    return MOCK_ID_PREFIXES.any { cleanId.startsWith(it) } ||
        cleanTitle.startsWith("mock ") || cleanTitle.contains("[mock]") || cleanTitle.contains("(mock)")
}

fun PlatformRepository.parseTournamentFromDataSnapshot(snap: DataSnapshot, uid: String?): Tournament? =
    if (snap.value is Map<*, *>) tournamentFromFields(snap.key, uid) { snap.child(it).value } else null

fun PlatformRepository.parseTournamentFromFirestoreDoc(doc: DocumentSnapshot, uid: String?): Tournament? =
    if (doc.exists()) tournamentFromFields(doc.id, uid) { doc.get(it) } else null

/** Every tournament under a node such as tournaments/, without mock seeds. */
fun PlatformRepository.extractTournamentsFromDataSnapshot(snapshot: DataSnapshot, uid: String?): List<Tournament> =
    snapshot.children.mapNotNull { parseTournamentFromDataSnapshot(it, uid) }
        .filterNot { isMockTournament(it.id, it.title) }

private fun PlatformRepository.tournamentFromFields(key: String?, uid: String?, field: (String) -> Any?): Tournament? {
    fun text(vararg keys: String): String =
        keys.firstNotNullOfOrNull { k -> field(k)?.toString()?.trim()?.takeIf { it.isNotEmpty() && it != "null" } } ?: ""
    fun number(vararg keys: String): Double? = keys.firstNotNullOfOrNull { k ->
        when (val v = field(k)) {
            is Number -> v.toDouble()
            is String -> v.trim().toDoubleOrNull()
            else -> null
        }
    }
    fun flag(vararg keys: String): Boolean = keys.any { k ->
        when (val v = field(k)) {
            is Boolean -> v
            is String -> v.equals("true", ignoreCase = true)
            else -> false
        }
    }
    fun lists(v: Any?, id: String): Boolean = when (v) {
        is Map<*, *> -> v.containsKey(id) || v.values.any { it == id || (it as? Map<*, *>)?.get("userId") == id }
        is Collection<*> -> v.contains(id)
        else -> false
    }

    val id = text("id").ifBlank { key.orEmpty().trim() }
    if (id.isBlank()) return null
    val status = text("status", "matchStatus").uppercase().ifBlank { "UPCOMING" }
    if (status == "DELETED" || status == "REMOVED" || flag("isDeleted", "deleted")) return null
    val joined = !uid.isNullOrBlank() && JOINED_KEYS.any { lists(field(it), uid) }

    return Tournament(
        id = id,
        title = text("title", "tournamentTitle", "name"),
        game = text("game", "gameName"),
        prizePool = number("prizePool", "prize_pool") ?: 0.0,
        entryFee = number("entryFee", "entry_fee") ?: 0.0,
        maxSlots = number("maxSlots", "max_slots", "totalSlots")?.toInt() ?: 0,
        filledSlots = number("filledSlots", "filled_slots", "joinedCount")?.toInt() ?: 0,
        joined = joined,
        dateTimeStr = text(*DATE_KEYS),
        mapType = text("mapType", "map"),
        perspective = text("perspective"),
        bannerIdx = number("bannerIdx")?.toInt() ?: 0,
        roomId = text(*ROOM_ID_KEYS),
        roomPassword = text(*ROOM_PASS_KEYS),
        rank1Prize = number("rank1Prize") ?: 0.0,
        rank2Prize = number("rank2Prize") ?: 0.0,
        rank3Prize = number("rank3Prize") ?: 0.0,
        rank4To10Prize = number("rank4To10Prize") ?: 0.0,
        killBounty = number("killBounty", "perKill") ?: 0.0,
        format = text("format"),
        status = status,
        rules = text("rules"),
        matchCategory = text("matchCategory"),
        matchMode = text("matchMode"),
        customRuleBadge = text("customRuleBadge"),
        imageUrl = TournamentImageHelper.sanitizeImageUrl(appContext, text(*IMAGE_KEYS))
    )
}
