/*
 * Caches the home pager's promo banners in the banners table through Room. Syncs clear the table
 * and write the new list; a saved banner replaces the stored one with the same id.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.Banner

@Dao
interface BannerDao {
    @Query("DELETE FROM banners")
    suspend fun clearAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(banner: Banner)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(banners: List<Banner>)

    @Query("SELECT * FROM banners")
    suspend fun getAllSync(): List<Banner>
}
