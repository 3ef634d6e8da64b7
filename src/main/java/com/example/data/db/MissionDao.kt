/*
 * Manages mission rows through Room; Flow queries re-emit in ascending id order on every change,
 * while suspend calls look up, write or delete rows.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.Mission
import kotlinx.coroutines.flow.Flow

@Dao
interface MissionDao {
    @Query("SELECT * FROM missions ORDER BY id ASC")
    fun getAllMissions(): Flow<List<Mission>>

    /**
     * Returns null when no mission has this id.
     */
    @Query("SELECT * FROM missions WHERE id = :id")
    suspend fun getMissionById(id: String): Mission?

    @Query("SELECT * FROM missions WHERE category = :category ORDER BY id ASC")
    fun getMissionsByCategory(category: String): Flow<List<Mission>>

    @Query("DELETE FROM missions")
    suspend fun deleteAll()

    @Query("DELETE FROM missions WHERE id = :id")
    suspend fun delete(id: String)

    @Insert
    suspend fun insert(mission: Mission)

    @Insert
    suspend fun insertAll(missions: List<Mission>)

    /**
     * Matches the row by primary key, so a mission not yet stored changes nothing.
     */
    @Update
    suspend fun update(mission: Mission)
}
