/*
 * Reads and writes tournament_participants rows (tickets and lobby lists) through Room; Flow
 * queries re-emit on every change to the table, while suspend calls run once.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.TournamentParticipant
import kotlinx.coroutines.flow.Flow

/**
 * Room builds the implementation from these annotations. Each Flow method has a suspend twin with
 * the same SQL for one-shot reads outside a collector.
 */
@Dao
interface TournamentParticipantDao {
    /**
     * A new row whose primary key matches a stored one replaces that row entirely, instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(participant: TournamentParticipant)

    /**
     * Inserts the whole list with the same replace rule in one call. Within the list, a later
     * element with an already-used key overwrites the earlier one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(participants: List<TournamentParticipant>)

    /**
     * Lobby order is by slotNumber, ascending. The Flow emits an empty list for a tournament with
     * no participants.
     */
    @Query("SELECT * FROM tournament_participants WHERE tournamentId = :tournamentId ORDER BY slotNumber ASC")
    fun getParticipantsByTournament(tournamentId: String): Flow<List<TournamentParticipant>>

    @Query("SELECT * FROM tournament_participants WHERE tournamentId = :tournamentId ORDER BY slotNumber ASC")
    suspend fun getParticipantsByTournamentSync(tournamentId: String): List<TournamentParticipant>

    /**
     * Reads every participant of every tournament with no filter or order.
     */
    @Query("SELECT * FROM tournament_participants")
    suspend fun getAllSync(): List<TournamentParticipant>

    /**
     * Emits null while the user isn't registered for this tournament, and a row once one exists.
     * LIMIT 1 keeps it to a single participant even if several rows match.
     */
    @Query("SELECT * FROM tournament_participants WHERE tournamentId = :tournamentId AND userId = :userId LIMIT 1")
    fun getParticipant(tournamentId: String, userId: String): Flow<TournamentParticipant?>

    @Query("SELECT * FROM tournament_participants WHERE tournamentId = :tournamentId AND userId = :userId LIMIT 1")
    suspend fun getParticipantSync(tournamentId: String, userId: String): TournamentParticipant?

    /** The user's tickets, newest registration first. */
    @Query("SELECT * FROM tournament_participants WHERE userId = :userId ORDER BY registeredAt DESC")
    fun getMyTickets(userId: String): Flow<List<TournamentParticipant>>

    /**
     * Same query and order as getMyTickets, but read once.
     */
    @Query("SELECT * FROM tournament_participants WHERE userId = :userId ORDER BY registeredAt DESC")
    suspend fun getMyTicketsSync(userId: String): List<TournamentParticipant>

    /** Registrations at or after sinceTimestamp (inclusive), in no particular order. */
    @Query("SELECT * FROM tournament_participants WHERE userId = :userId AND registeredAt >= :sinceTimestamp")
    suspend fun getParticipantsSince(userId: String, sinceTimestamp: Long): List<TournamentParticipant>

    /**
     * Removes one user's registration from one tournament. If no row matches, nothing changes.
     */
    @Query("DELETE FROM tournament_participants WHERE tournamentId = :tournamentId AND userId = :userId")
    suspend fun delete(tournamentId: String, userId: String)

    /**
     * Drops the whole lobby of one tournament. Other tournaments' rows remain.
     */
    @Query("DELETE FROM tournament_participants WHERE tournamentId = :tournamentId")
    suspend fun deleteByTournament(tournamentId: String)

    /**
     * Empties the table for every user and tournament.
     */
    @Query("DELETE FROM tournament_participants")
    suspend fun clearAll()
}
