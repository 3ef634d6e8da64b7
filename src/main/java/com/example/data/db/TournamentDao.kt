/*
 * Caches the tournament list in the tournaments table through Room. Sync code reads a row, merges
 * remote changes into it and writes it back under the same id, so inserts replace.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.Tournament
import kotlinx.coroutines.flow.Flow

@Dao
interface TournamentDao {
    /**
     * Returns null when no tournament has this id.
     */
    @Query("SELECT * FROM tournaments WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): Tournament?

    @Query("SELECT * FROM tournaments")
    suspend fun getAllSync(): List<Tournament>

    @Query("SELECT * FROM tournaments")
    fun getAllTournaments(): Flow<List<Tournament>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(tournament: Tournament)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(tournaments: List<Tournament>)

    /**
     * Matches the row by id, so a tournament not yet stored changes nothing.
     */
    @Update
    suspend fun update(tournament: Tournament)

    @Query("DELETE FROM tournaments WHERE id = :id")
    suspend fun delete(id: String)
}
