/*
 * Reads and writes match_stats rows through Room; Flow-returning queries re-emit on every table
 * change, newest timestamp first, while suspend calls run once.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.example.data.model.MatchStat
import kotlinx.coroutines.flow.Flow

@Dao
interface MatchStatDao {
    @Query("SELECT * FROM match_stats WHERE userId = :userId ORDER BY timestamp DESC")
    fun getByUserId(userId: String): Flow<List<MatchStat>>

    @Query("SELECT * FROM match_stats ORDER BY timestamp DESC")
    fun getAll(): Flow<List<MatchStat>>

    @Query("SELECT * FROM match_stats")
    suspend fun getAllSync(): List<MatchStat>

    @Query("DELETE FROM match_stats")
    suspend fun clearAll()

    /**
     * The default conflict strategy aborts, so a row whose primary key already exists makes this
     * throw.
     */
    @Insert
    suspend fun insert(stat: MatchStat)

    @Insert
    suspend fun insertAll(stats: List<MatchStat>)
}
