/*
 * Books one slot of a tournament for the signed-in user (the slot picker's confirm, through
 * PlatformViewModel.joinTournamentWithSlot). It refuses a guest, a blank in-game name or game id,
 * a slot the tournament does not have, a second join, a slot another player holds (in the stored
 * lobby or the Realtime Database node tournament_participants/{tid}) and a balance short of the
 * fee. The fee is paid from the referral earnings up to REFERRAL_SHARE_OF_FEE of it, as the
 * picker shows, and the rest from the balance. A booking is written to the remote stores first:
 * - the balance and referral earnings (users/{uid} in both stores),
 * - the entry-fee debit, where the wallet listeners read it (Realtime Database
 *   transactions/{txId}, Firestore users/{uid}/transactions/{txId}),
 * - the registration: users/{uid}/joinedTournaments/{tid}, user_registrations/{uid}/{tid},
 *   Firestore tournament_registrations/{tid}_{uid} and tournament_participants/{tid}/{uid};
 * then to Room (user, transaction, ticket row, tournament marked joined) and the joined
 * preference. Every attempt, refused or booked, goes to logRegistrationAudit.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Transaction
import com.example.data.model.TournamentParticipant
import com.example.data.sync.TokenConversionLedger
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Locale

/** The share of an entry fee the referral earnings may pay. */
const val REFERRAL_SHARE_OF_FEE = 0.2

private const val PARTICIPANTS_NODE = "tournament_participants"

suspend fun PlatformRepository.joinTournament(
    tournamentId: String,
    slotNumber: Int,
    inGameName: String,
    gameId: String,
    teamName: String
): JoinResult {
    val user = db.userDao().getUserSync()?.takeUnless { isGuestSessionUid(it.id) }
        ?: return JoinResult.Failure("Sign in to join tournaments.")
    val name = inGameName.trim()
    val charId = gameId.trim()
    val team = teamName.trim()
    fun refuse(reason: String): JoinResult {
        logRegistrationAudit(user.id, charId, tournamentId, "REJECTED", reason)
        return JoinResult.Failure(reason)
    }

    val tournament = db.tournamentDao().getById(tournamentId) ?: return refuse("This tournament is no longer available.")
    if (name.isBlank()) return refuse("Enter your in-game name.")
    if (charId.isBlank()) return refuse("Enter your game ID.")
    if (slotNumber !in 1..tournament.maxSlots) return refuse("Slot #$slotNumber is not part of this tournament.")

    // Who holds which slot: the stored lobby and the server's participant node.
    val remoteLobby = try {
        withTimeoutOrNull(5_000L) { getRtdb().getReference(PARTICIPANTS_NODE).child(tournamentId).get().await() }
            ?.children?.mapNotNull { parseParticipantSnapshot(tournamentId, it, 0) }.orEmpty()
    } catch (e: Exception) {
        emptyList()
    }
    val lobby = db.tournamentParticipantDao().getParticipantsByTournamentSync(tournamentId) + remoteLobby
    if (lobby.any { it.userId == user.id } || tournamentId in userRegisteredTournamentIds) {
        return refuse("You already hold a slot in this tournament.")
    }
    if (lobby.any { it.slotNumber == slotNumber }) return refuse("Slot #$slotNumber is already taken. Pick another slot.")

    val fee = tournament.entryFee.coerceAtLeast(0.0)
    val referralPart = minOf(user.referralEarnings.coerceAtLeast(0.0), fee * REFERRAL_SHARE_OF_FEE)
    val balancePart = fee - referralPart
    if (user.balance < balancePart) {
        return refuse("Insufficient balance: ₹${money(balancePart)} is due from your wallet, which holds ₹${money(user.balance)}.")
    }

    val now = System.currentTimeMillis()
    val paid = user.copy(
        balance = Math.rint((user.balance - balancePart) * 100.0) / 100.0,
        referralEarnings = Math.rint((user.referralEarnings - referralPart) * 100.0) / 100.0,
        updatedAt = now,
        version = maxOf(now, user.version + 1)
    )
    val tx = Transaction(
        id = "TX-JOIN-$tournamentId-$now",
        userId = user.id,
        type = "TOURNAMENT_ENTRY",
        amount = balancePart,
        detail = "Entry fee: ${tournament.title} (Slot #$slotNumber)" +
            if (referralPart > 0.0) " • ₹${money(referralPart)} from referral bonus" else "",
        timestamp = now,
        isPositive = false,
        status = "SUCCESS"
    )
    val ticket = TournamentParticipant(
        id = "${tournamentId}_${user.id}",
        tournamentId = tournamentId,
        userId = user.id,
        username = user.username,
        inGameName = name,
        characterId = charId,
        slotNumber = slotNumber,
        teamName = team,
        registeredAt = now,
        ticketCode = "PASS-${tournament.displayTournamentId}-SLOT-$slotNumber",
        avatarUrl = user.avatarUrl,
        avatarIdx = user.avatarIdx
    )
    val registration = mapOf(
        "slotNumber" to slotNumber,
        "inGameName" to name,
        "characterId" to charId,
        "ticketCode" to ticket.ticketCode,
        "username" to user.username,
        "teamName" to team,
        "registeredAt" to now
    )

    try {
        // The ledger keeps a stale profile snapshot from restoring the paid amount.
        TokenConversionLedger.recordBalanceMutation(paid.id, paid.balance, paid.tokens, paid.totalTokensConverted, now, paid.version)
        usersRef.child(user.id).updateChildren(
            mapOf("balance" to paid.balance, "referralEarnings" to paid.referralEarnings, "updatedAt" to now, "version" to paid.version)
        ).await()
        firestore.collection("users").document(user.id)
            .set(paid.toFirestoreFields().filterKeys { it in PAID_FIELDS }, SetOptions.merge()).await()
        transactionsRef.child(tx.id).setValue(tx).await()
        firestore.collection("users").document(user.id).collection("transactions").document(tx.id).set(tx).await()

        usersRef.child(user.id).child("joinedTournaments").child(tournamentId).setValue(registration).await()
        getRtdb().getReference("user_registrations").child(user.id).child(tournamentId)
            .setValue(mapOf("tournamentId" to tournamentId, "registeredAt" to now)).await()
        firestore.collection("tournament_registrations").document(ticket.id)
            .set(registration + mapOf("tournamentId" to tournamentId, "userId" to user.id)).await()
        getRtdb().getReference(PARTICIPANTS_NODE).child(tournamentId).child(user.id)
            .setValue(registration + mapOf("userId" to user.id, "avatarUrl" to user.avatarUrl, "avatarIdx" to user.avatarIdx)).await()
    } catch (e: Exception) {
        Log.e("PlatformRepository", "Join of $tournamentId failed: ${e.message}")
        return refuse("The join could not be completed. Please try again.")
    }

    db.userDao().update(paid)
    db.transactionDao().insert(tx)
    db.tournamentParticipantDao().insert(ticket)
    userRegisteredTournamentIds.add(tournamentId)
    saveJoinedTournamentPref(user.id, tournamentId)
    // The registration listeners may have marked the row joined meanwhile; the slot is counted once.
    val joined = (db.tournamentDao().getById(tournamentId) ?: tournament).let {
        it.copy(joined = true, filledSlots = maxOf(it.filledSlots, tournament.filledSlots + 1))
    }
    db.tournamentDao().update(joined)
    updateTournamentInAllCaches(joined)

    logRegistrationAudit(
        user.id, charId, tournamentId, "SUCCESS",
        "Slot #$slotNumber, entry fee ₹${money(fee)} (₹${money(referralPart)} from referral earnings)"
    )
    return JoinResult.Success(ticket.ticketCode)
}

private val PAID_FIELDS = setOf("balance", "referralEarnings", "updatedAt", "updatedAtMillis", "version")

private fun money(amount: Double): String = String.format(Locale.US, "%.2f", amount).removeSuffix(".00")
