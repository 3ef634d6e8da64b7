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
import kotlinx.coroutines.flow.Flow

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

    /** The home pager's banners in their set order. */
    @Query("SELECT * FROM banners ORDER BY `order` ASC")
    fun getAllBanners(): Flow<List<Banner>>
}
