/*
 * Fills in a tournament participant's public profile by trying sources in a fixed order: the local
 * user table, the in-memory publicProfileCache, a Firestore document, and a realtime database
 * snapshot that is read only while the avatar or game id is still missing. The first two sources
 * return at once. The remote sources feed into working variables, where counters only ever grow
 * through maxOf and some text fields are filled only when blank. Every remote-path result is
 * written to the cache and stored through the participant DAO, so later calls for the same uid can
 * take the cache path.
 */
package com.example.data.repository

import com.example.data.model.TournamentParticipant
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun PlatformRepository.enrichParticipantPublicProfile(participant: TournamentParticipant): TournamentParticipant {
        // The trimmed id is both the cache key and the lookup key. A blank id returns the
        // participant unchanged, with no cache write and no insert.
        val uid = participant.userId.trim()
        if (uid.isBlank()) return participant

        // A local user row ends the lookup, and its values take precedence. avatarIdx is always
        // taken from the row. Each counter keeps the larger of the two values, so a participant
        // with matchesPlayed 4 and a row with 9 ends with 9. A missing inGameName falls back to
        // the row's inGameName and then to its username.
        db.userDao().getUserByIdSync(uid)?.let { local ->
            return participant.copy(
                username = local.username.ifBlank { participant.username },
                inGameName = participant.inGameName.ifBlank { local.inGameName.ifBlank { local.username } },
                characterId = participant.characterId.ifBlank { local.freeFireId },
                avatarUrl = if (local.avatarUrl.isNotBlank()) local.avatarUrl else participant.avatarUrl,
                avatarIdx = local.avatarIdx,
                bio = if (local.bio.isNotBlank()) local.bio else participant.bio,
                matchesPlayed = maxOf(local.matchesPlayed, participant.matchesPlayed),
                totalWins = maxOf(local.totalWins, participant.totalWins),
                totalKills = maxOf(local.totalKills, participant.totalKills),
                isFounder = local.isFounder || participant.isFounder,
                founderTier = local.founderTier.ifBlank { participant.founderTier }
            )
        }

        // A cached entry is used only if it has an avatar and the participant lacks one. An entry
        // without an avatar, or a participant that already has one, falls through to the remote
        // lookups, whose result then replaces the cache entry.
        publicProfileCache[uid]
            ?.takeIf { it.avatarUrl.isNotBlank() && participant.avatarUrl.isBlank() }
            ?.let { cached ->
                return participant.copy(
                    username = cached.username.ifBlank { participant.username },
                    inGameName = participant.inGameName.ifBlank { cached.inGameName },
                    characterId = participant.characterId.ifBlank { cached.characterId },
                    avatarUrl = cached.avatarUrl,
                    avatarIdx = cached.avatarIdx,
                    bio = if (cached.bio.isNotBlank()) cached.bio else participant.bio,
                    matchesPlayed = maxOf(cached.matchesPlayed, participant.matchesPlayed),
                    totalWins = maxOf(cached.totalWins, participant.totalWins),
                    totalKills = maxOf(cached.totalKills, participant.totalKills),
                    isFounder = cached.isFounder || participant.isFounder,
                    founderTier = cached.founderTier.ifBlank { participant.founderTier }
                )
            }

        // The working copies start from the participant, so each remote source overrides only the
        // keys it actually supplies.
        var username = participant.username
        var inGameName = participant.inGameName
        var characterId = participant.characterId
        var avatarUrl = participant.avatarUrl
        var avatarIdx = participant.avatarIdx
        var bio = participant.bio
        var matchesPlayed = participant.matchesPlayed
        var totalWins = participant.totalWins
        var totalKills = participant.totalKills
        var isFounder = participant.isFounder
        var founderTier = participant.founderTier

        try {
            // After 3.5 seconds withTimeoutOrNull yields null. That is handled the same as a
            // missing document, and the realtime step still runs.
            val firestoreDoc = withTimeoutOrNull(3_500L) {
                fetchFsDoc(uid)
            }
            if (firestoreDoc != null && firestoreDoc.exists()) {
                // getStringAny is given several key spellings. A non-blank username replaces the
                // current one unconditionally.
                getStringAny(firestoreDoc, "username", "userName", "displayName", "name")
                    .takeIf { it.isNotBlank() }
                    ?.let { username = it }
                // "Player" counts as empty here, matching the placeholder the final copy writes. A
                // real in-game name therefore replaces an earlier placeholder but not an existing
                // name.
                getStringAny(firestoreDoc, "inGameName", "in_game_name", "ign")
                    .takeIf { it.isNotBlank() && (inGameName.isBlank() || inGameName == "Player") }
                    ?.let { inGameName = it }
                getStringAny(firestoreDoc, "freeFireId", "free_fire_id", "characterId", "gameId")
                    .takeIf { it.isNotBlank() && characterId.isBlank() }
                    ?.let { characterId = it }
                getStringAny(firestoreDoc, "avatarUrl", "avatar_url", "photoUrl", "photo_url", "pfp")
                    .takeIf { it.isNotBlank() }
                    ?.let { avatarUrl = it }
                // Passing the current avatarIdx as the default keeps it when neither key is
                // present.
                avatarIdx = getIntAny(firestoreDoc, "avatarIdx", "avatar_idx", defaultValue = avatarIdx)
                getStringAny(firestoreDoc, "bio")
                    .takeIf { it.isNotBlank() }
                    ?.let { bio = it }
                // A missing key yields 0, which maxOf discards. A local count of 5 against a
                // remote 3 stays 5.
                matchesPlayed = maxOf(
                    matchesPlayed,
                    getIntAny(firestoreDoc, "matchesPlayed", "matches_played", "totalMatches", defaultValue = 0)
                )
                totalWins = maxOf(
                    totalWins,
                    getIntAny(firestoreDoc, "totalWins", "total_wins", "wins", defaultValue = 0)
                )
                totalKills = maxOf(
                    totalKills,
                    getIntAny(firestoreDoc, "totalKills", "total_kills", "kills", defaultValue = 0)
                )
                // Once isFounder is true it is never read again, so a remote false cannot clear
                // it.
                if (!isFounder) {
                    isFounder = getBooleanAny(firestoreDoc, "isFounder", "is_founder", defaultValue = false)
                }
                getStringAny(firestoreDoc, "founderTier", "founder_tier")
                    .takeIf { it.isNotBlank() }
                    ?.let { founderTier = it }
            }
        } catch (e: Exception) {
            // A failed lookup keeps the values gathered so far
        }

        // The realtime database is only consulted while the avatar or game id is still missing
        if (avatarUrl.isBlank() || characterId.isBlank()) {
            try {
                // This read has a 3-second limit and uses the same merge rules as the Firestore
                // block. It can therefore overwrite the username, avatar and bio chosen there.
                val rtdbSnapshot = withTimeoutOrNull(3_000L) {
                    fetchRtdbSnap(uid)
                }
                if (rtdbSnapshot != null && rtdbSnapshot.exists()) {
                    getStringAny(rtdbSnapshot, "username", "userName", "displayName", "name")
                        .takeIf { it.isNotBlank() }
                        ?.let { username = it }
                    getStringAny(rtdbSnapshot, "inGameName", "in_game_name", "ign")
                        .takeIf { it.isNotBlank() && (inGameName.isBlank() || inGameName == "Player") }
                        ?.let { inGameName = it }
                    getStringAny(rtdbSnapshot, "freeFireId", "free_fire_id", "characterId", "gameId")
                        .takeIf { it.isNotBlank() && characterId.isBlank() }
                        ?.let { characterId = it }
                    getStringAny(rtdbSnapshot, "avatarUrl", "avatar_url", "photoUrl", "photo_url", "pfp")
                        .takeIf { it.isNotBlank() }
                        ?.let { avatarUrl = it }
                    avatarIdx = getIntAny(rtdbSnapshot, "avatarIdx", "avatar_idx", defaultValue = avatarIdx)
                    getStringAny(rtdbSnapshot, "bio")
                        .takeIf { it.isNotBlank() }
                        ?.let { bio = it }
                    matchesPlayed = maxOf(
                        matchesPlayed,
                        getIntAny(rtdbSnapshot, "matchesPlayed", "matches_played", "totalMatches", defaultValue = 0)
                    )
                    totalWins = maxOf(
                        totalWins,
                        getIntAny(rtdbSnapshot, "totalWins", "total_wins", "wins", defaultValue = 0)
                    )
                    totalKills = maxOf(
                        totalKills,
                        getIntAny(rtdbSnapshot, "totalKills", "total_kills", "kills", defaultValue = 0)
                    )
                    if (!isFounder) {
                        isFounder = getBooleanAny(rtdbSnapshot, "isFounder", "is_founder", defaultValue = false)
                    }
                    getStringAny(rtdbSnapshot, "founderTier", "founder_tier")
                        .takeIf { it.isNotBlank() }
                        ?.let { founderTier = it }
                }
            } catch (e: Exception) {
                // A failed lookup keeps the values gathered so far
            }
        }

        // Blank names fall back to each other and then to "Player". If both are blank, both become
        // "Player". A blank bio becomes "Ready to compete".
        return participant.copy(
            username = username.ifBlank { inGameName.ifBlank { "Player" } },
            inGameName = inGameName.ifBlank { username.ifBlank { "Player" } },
            characterId = characterId,
            avatarUrl = avatarUrl,
            avatarIdx = avatarIdx,
            bio = bio.ifBlank { "Ready to compete" },
            matchesPlayed = matchesPlayed,
            totalWins = totalWins,
            totalKills = totalKills,
            isFounder = isFounder,
            founderTier = founderTier
        ).also { enriched ->
            publicProfileCache[uid] = enriched
            // The cache entry is set before this insert, so it holds the enriched profile even if
            // the insert fails.
            try {
                db.tournamentParticipantDao().insert(enriched)
            } catch (e: Exception) {
                // Storing the enriched profile locally is best effort
            }
        }
    }
