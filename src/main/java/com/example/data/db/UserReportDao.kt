/*
 * Stores the reports a user filed in the user_reports table through Room. Syncs re-send reports
 * whose status or admin reply changed, so insertAll replaces; the Flow re-emits on every change.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.UserReport
import kotlinx.coroutines.flow.Flow

@Dao
interface UserReportDao {
    /** Newest report first. */
    @Query("SELECT * FROM user_reports WHERE userId = :userId ORDER BY createdAt DESC")
    fun getReportsByUser(userId: String): Flow<List<UserReport>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(reports: List<UserReport>)

    @Query("UPDATE user_reports SET status = :status, updatedAt = :updatedAt WHERE id = :id")
    suspend fun updateStatus(id: String, status: String, updatedAt: Long)

    @Query("DELETE FROM user_reports WHERE id = :id")
    suspend fun deleteById(id: String)
}
