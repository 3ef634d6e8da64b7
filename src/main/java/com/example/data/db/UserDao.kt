/*
 * Reads and writes the users table through Room. The app keeps one signed-in profile: writers
 * insert it and then delete every other row. Flow queries re-emit on every change to the table.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.User
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    /**
     * Replaces a stored row with the same id, so this is also the upsert for remote snapshots.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: User)

    /**
     * Matches the row by id, so a user not yet stored changes nothing.
     */
    @Update
    suspend fun update(user: User)

    @Query("SELECT * FROM users LIMIT 1")
    fun getUser(): Flow<User?>

    @Query("SELECT * FROM users LIMIT 1")
    suspend fun getUserSync(): User?

    @Query("SELECT * FROM users WHERE id = :userId LIMIT 1")
    fun getUserById(userId: String): Flow<User?>

    @Query("SELECT * FROM users WHERE id = :userId LIMIT 1")
    suspend fun getUserByIdSync(userId: String): User?

    @Query("SELECT COUNT(*) FROM users")
    suspend fun getCount(): Int

    @Query("DELETE FROM users WHERE id != :currentUserId")
    suspend fun deleteOtherUsers(currentUserId: String)

    @Query("DELETE FROM users")
    suspend fun clearAll()
}
