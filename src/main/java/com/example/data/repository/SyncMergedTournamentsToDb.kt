/*
 * Merges the tournament sources into Room. Each listener's batch replaces its own source cache;
 * the caches are then folded by id into one list (the rules of mergeTournamentCopies), tournaments
 * marked deleted and mock seeds are dropped, each row keeps what only this device knows (joined
 * state from the stored row, the registered ids and the user's tickets; room credentials, date and
 * image when the remote copy is blank), and TournamentCacheSync writes the result. Changes of
 * joined tournaments then raise notices. Merges run one at a time.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Tournament
import com.example.data.model.TournamentIdRegistry
import kotlinx.coroutines.sync.withLock

/** Source tags of the tournament listeners, one per cache. */
internal const val RTDB_TOURNAMENTS_TAG = "rtdb_tournaments"
internal const val RTDB_MATCHES_TAG = "rtdb_matches"
internal const val RTDB_ALL_TOURNAMENTS_TAG = "rtdb_all_tournaments"
internal const val FS_TOURNAMENTS_TAG = "fs_tournaments"
internal const val FS_MATCHES_TAG = "fs_matches"
internal const val FS_ALL_TOURNAMENTS_TAG = "fs_all_tournaments"
internal const val FS_ADMIN_TOURNAMENTS_TAG = "fs_admin_tournaments"

/** The source caches in merge order: a later source's non-blank values win. */
private fun PlatformRepository.sourceCaches(): List<Pair<String, MutableMap<String, Tournament>>> = listOf(
    RTDB_TOURNAMENTS_TAG to rtdbTournamentsCache,
    RTDB_MATCHES_TAG to rtdbMatchesCache,
    RTDB_ALL_TOURNAMENTS_TAG to rtdbAllTournamentsCache,
    FS_TOURNAMENTS_TAG to fsTournamentsCache,
    FS_MATCHES_TAG to fsMatchesCache,
    FS_ALL_TOURNAMENTS_TAG to fsAllTournamentsCache,
    FS_ADMIN_TOURNAMENTS_TAG to fsAdminTournamentsCache,
)

suspend fun PlatformRepository.syncMergedTournamentsToDb(source: String, list: List<Tournament>) {
    tournamentSyncMutex.withLock {
        try {
            val cache = sourceCaches().firstOrNull { it.first == source }?.second
            cache?.let { c -> c.clear(); list.forEach { c[it.id] = it } }
            if (source.startsWith("rtdb")) hasReceivedRtdbTournamentsSnapshot = true else hasReceivedFsTournamentsSnapshot = true

            val merged = LinkedHashMap<String, Tournament>()
            val batches = sourceCaches().map { it.second.values.toList() } + listOfNotNull(list.takeIf { cache == null })
            batches.flatten().forEach { t -> merged[t.id] = merged[t.id]?.let { mergeTournamentCopies(it, t) } ?: t }

            val activeUid = ActiveUidResolver(this).resolve()
            val ticketIds = activeUid?.let { fetchLocalTicketIds(it) } ?: emptySet()
            val localTournaments = fetchLocalTournaments()
            val localById = localTournaments.associateBy { it.id }
            val finalMergedList = merged.values
                .filterNot { deletedTournamentIds.contains(it.id) || isMockTournament(it.id, it.title) }
                .map { withLocalState(it, localById[it.id], ticketIds) }

            TournamentIdRegistry.syncTournaments(finalMergedList)
            TournamentCacheSync(finalMergedList, localTournaments, this, activeUid, source)()
            detectAndDispatchTournamentNotifications(localTournaments, finalMergedList)
            _tournamentsSynced.value = true
            _lastSyncedTimestamp.value = System.currentTimeMillis()
        } catch (e: Exception) {
            Log.w("PlatformRepository", "Merging tournaments ($source) failed: ${e.message}")
        } finally {
            _isSyncing.value = false
        }
    }
}

/**
 * Folds two copies of one tournament: the most filled slots, joined if either is, and the later
 * copy's date, room credentials and image unless blank; status moves only to a non-blank value
 * other than UPCOMING, so LIVE or COMPLETED from any source wins over UPCOMING.
 */
internal fun mergeTournamentCopies(first: Tournament, later: Tournament): Tournament = first.copy(
    filledSlots = maxOf(first.filledSlots, later.filledSlots),
    joined = first.joined || later.joined,
    dateTimeStr = later.dateTimeStr.ifBlank { first.dateTimeStr },
    roomId = later.roomId.ifBlank { first.roomId },
    roomPassword = later.roomPassword.ifBlank { first.roomPassword },
    status = if (later.status.isNotBlank() && later.status != "UPCOMING") later.status else first.status,
    imageUrl = if (later.imageUrl.isNotBlank() && later.imageUrl != "null") later.imageUrl else first.imageUrl
)

/**
 * Joined when the remote copy says so, the stored row was joined, the user registered it or holds
 * a ticket for it; a joined tournament has at least one filled slot. Blank remote room credentials,
 * date and image keep the stored ones.
 */
private fun PlatformRepository.withLocalState(remote: Tournament, local: Tournament?, ticketIds: Set<String>): Tournament {
    val joined = remote.joined || local?.joined == true ||
        userRegisteredTournamentIds.contains(remote.id) || ticketIds.contains(remote.id)
    return remote.copy(
        joined = joined,
        filledSlots = if (joined) maxOf(remote.filledSlots, 1) else remote.filledSlots,
        roomId = remote.roomId.ifBlank { local?.roomId.orEmpty() },
        roomPassword = remote.roomPassword.ifBlank { local?.roomPassword.orEmpty() },
        dateTimeStr = remote.dateTimeStr.ifBlank { local?.dateTimeStr.orEmpty() },
        imageUrl = remote.imageUrl.ifBlank { local?.imageUrl.orEmpty() }
    )
}

/** Puts the new state of a tournament into every source cache that holds it. */
fun PlatformRepository.updateTournamentInAllCaches(t: Tournament) {
    sourceCaches().forEach { (_, cache) -> if (cache.containsKey(t.id)) cache[t.id] = t }
}

/** A tournament published or refreshed again is no longer treated as deleted here. */
fun PlatformRepository.unmarkTournamentDeletedLocally(id: String) {
    deletedTournamentIds.remove(id)
}

/**
 * Forgets deleted tournaments on this device: marks them deleted (so no source brings them back),
 * drops them from the per-source copies of the remote nodes (the shadow nodes) and removes their
 * Room rows, tickets and the user's joined preference.
 */
suspend fun PlatformRepository.purgeDeletedTournamentsLocallyAndShadowNodes(deletedIds: List<String>, adminUid: String?) {
    deletedIds.filter { it.isNotBlank() }.forEach { id ->
        deletedTournamentIds.add(id)
        sourceCaches().forEach { (_, cache) -> cache.remove(id) }
        db.tournamentDao().delete(id)
        db.tournamentParticipantDao().deleteByTournament(id)
        removeJoinedTournamentPref(adminUid, id)
    }
}
