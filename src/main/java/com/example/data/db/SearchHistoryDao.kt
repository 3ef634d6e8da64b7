/*
 * Reads and records a user's recent searches from the search_history table through Room; the Flow re-emits on
 * every change to the table.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.SearchHistory
import kotlinx.coroutines.flow.Flow

@Dao
interface SearchHistoryDao {
    /** Newest search first. */
    @Query("SELECT * FROM search_history WHERE userId = :userId ORDER BY timestamp DESC")
    fun getRecentSearches(userId: String): Flow<List<SearchHistory>>

    /** The same query searched again replaces its row, so it moves to the top with its new time. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(search: SearchHistory)
}
