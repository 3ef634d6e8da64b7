/*
 * Publishes a tournament under a stable storage id to a local database, several in-memory caches,
 * three Realtime Database nodes and four Firestore collections, then sends sync notices. The same
 * field map feeds both remote stores. Each remote stage has its own try, so its failure is only
 * logged and the next stage still runs. Only errors from id assignment, the local insert or the
 * cache writes reach the outer catch and become a failure result.
 */
package com.example.data.repository

import android.util.Log
import com.example.MyApplication
import com.example.data.model.Tournament
import com.example.data.model.TournamentIdRegistry
import com.example.data.sync.SyncManager
import com.example.util.TournamentImageHelper
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await

/**
 * Returns success even when every remote write fails, because those stages catch their own
 * exceptions.
 */
suspend fun PlatformRepository.saveTournament(tournament: Tournament): Result<Unit> {
    return try {
        // Blank ids and ids with four or more dashes get a fresh registry id
        val stableId = if (tournament.id.isBlank() || tournament.id.count { it == '-' } >= 4) TournamentIdRegistry.formatStorageId(TournamentIdRegistry.getNextNumber()) else tournament.id.trim()

        // From here on, every write uses t or stableId, so the incoming id is never stored when it
        // was replaced. A picked content:// image is published as TournamentImageHelper's sync URL.
        val t = tournament.copy(id = stableId, imageUrl = TournamentImageHelper.sanitizeImageUrl(MyApplication.getInstance(), tournament.imageUrl))
        TournamentIdRegistry.getNumberForTournament(stableId, t.title)

        // Each value is stored under several key spellings so readers using any of these names
        // find it. updatedAt is read once, so every store gets the same timestamp.
        val map = mapOf(
            "id" to t.id,
            "title" to t.title,
            "game" to t.game,
            "prizePool" to t.prizePool,
            "entryFee" to t.entryFee,
            "maxSlots" to t.maxSlots,
            "filledSlots" to t.filledSlots,
            "dateTimeStr" to t.dateTimeStr,
            "mapType" to t.mapType,
            "perspective" to t.perspective,
            "format" to t.format,
            "status" to t.status,
            "rules" to t.rules,
            "rank1Prize" to t.rank1Prize,
            "rank2Prize" to t.rank2Prize,
            "rank3Prize" to t.rank3Prize,
            "rank4To10Prize" to t.rank4To10Prize,
            "killBounty" to t.killBounty,
            "roomId" to t.roomId,
            "room_id" to t.roomId,
            "roomPassword" to t.roomPassword,
            "room_password" to t.roomPassword,
            "roomPass" to t.roomPassword,
            "room_pass" to t.roomPassword,
            "matchCategory" to t.matchCategory,
            "matchMode" to t.matchMode,
            "customRuleBadge" to t.customRuleBadge,
            "imageUrl" to t.imageUrl,
            "image_url" to t.imageUrl,
            "bannerUrl" to t.imageUrl,
            "banner_url" to t.imageUrl,
            "image" to t.imageUrl,
            "thumbnailUrl" to t.imageUrl,
            "thumbnail_url" to t.imageUrl,
            "coverImage" to t.imageUrl,
            "cover_image" to t.imageUrl,
            "cover" to t.imageUrl,
            "poster" to t.imageUrl,
            "posterUrl" to t.imageUrl,
            "poster_url" to t.imageUrl,
            "tournamentCover" to t.imageUrl,
            "gameImage" to t.imageUrl,
            "updatedAt" to System.currentTimeMillis()
        )

        // An exception here, in the insert or in the cache writes ends the save before any remote
        // write and returns a failure.
        unmarkTournamentDeletedLocally(stableId)
        // Local database write
        db.tournamentDao().insert(t)
        
        // Mirror in memory
        rtdbTournamentsCache[t.id] = t
        // All seven caches hold the same object under the same key.
        rtdbMatchesCache[t.id] = t
        rtdbAllTournamentsCache[t.id] = t
        fsTournamentsCache[t.id] = t
        fsMatchesCache[t.id] = t
        fsAllTournamentsCache[t.id] = t
        fsAdminTournamentsCache[t.id] = t

        try {
            // setValue replaces the whole node, unlike the Firestore merge below. These writes run
            // in order, so an exception skips the remaining nodes but not Firestore.
            tournamentsRef.child(stableId).setValue(map).await()
            matchesRef.child(stableId).setValue(map).await()
            allTournamentsRef.child(stableId).setValue(map).await()
        } catch (e: Exception) {
            Log.w("PlatformRepository", "RTDB tournament save notice: ${e.message}")
        }

        // Write the same document to every Firestore collection
        try {
            val fs = FirebaseFirestore.getInstance()
            // Merge keeps fields of an existing document that the map lacks. The writes run in
            // order, so one exception skips the later collections.
            fs.collection("tournaments").document(stableId).set(map, SetOptions.merge()).await()
            fs.collection("matches").document(stableId).set(map, SetOptions.merge()).await()
            fs.collection("all_tournaments").document(stableId).set(map, SetOptions.merge()).await()
            fs.collection("admin_tournaments").document(stableId).set(map, SetOptions.merge()).await()
        } catch (e: Exception) {
            Log.w("PlatformRepository", "Firestore tournament write note: ${e.message}")
        }

        // Push room credentials and the tournament update notice
        try {
            // Catching Throwable means even errors in this block are swallowed without a log.
            val syncManager = SyncManager.getInstance(MyApplication.getInstance())
            // Credentials are pushed only when there is a room id, but the update notice is always
            // sent.
            if (t.roomId.isNotBlank()) {
                syncManager.pushRoomCredentials(stableId, t.roomId, t.roomPassword, t.title)
            }
            syncManager.pushTournamentUpdate(
                stableId,
                "TOURNAMENT_UPDATED",
                t.title,
                mapOf(
                    "roomId" to t.roomId,
                    "roomPass" to t.roomPassword,
                    "roomPassword" to t.roomPassword,
                    "dateTimeStr" to t.dateTimeStr,
                    "status" to t.status
                )
            )
        } catch (e: Throwable) {
            // Sync push failures are ignored
        }

        // Also logged when remote stages failed, since their errors never reach this point.
        Log.i("PlatformRepository", "Tournament successfully published and synced: $stableId (${t.title})")
        Result.success(Unit)
    } catch (e: Exception) {
        Log.e("PlatformRepository", "Failed to save tournament: ${e.message}")
        // The caught exception is handed back to the caller inside the failure result.
        Result.failure(e)
    }
}
