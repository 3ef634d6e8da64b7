/*
 * Caches the leaderboard in the leaderboard table through Room, one row per rank. Syncs clear the
 * table and write the new list.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.LeaderboardPlayer
import kotlinx.coroutines.flow.Flow

@Dao
interface LeaderboardDao {
    @Query("DELETE FROM leaderboard")
    suspend fun clearAll()

    @Query("SELECT * FROM leaderboard")
    suspend fun getAllSync(): List<LeaderboardPlayer>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(players: List<LeaderboardPlayer>)

    /** The leaderboard screen's rows, best rank first. */
    @Query("SELECT * FROM leaderboard ORDER BY `rank` ASC")
    fun getLeaderboard(): Flow<List<LeaderboardPlayer>>
}
