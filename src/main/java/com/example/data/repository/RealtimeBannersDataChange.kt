/*
 * Mirrors a Realtime Database banners node into the local table. Only banners that parse and are
 * active are kept, a missing node clears the table, and database work runs on the IO dispatcher.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Banner
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleBannersDataChange(
    snapshot: DataSnapshot,
    repository: PlatformRepository
) {
    try {
        if (snapshot.exists()) {
            val list = mutableListOf<Banner>()
            for (child in snapshot.children) {
                val b = repository.parseBannerFromSnapshot(child)
                // Children that fail to parse or are inactive are dropped.
                if (b != null && b.active) {
                    list.add(b)
                }
            }
            withContext(Dispatchers.IO) {
                replaceRealtimeBanners(repository, list)
            }
        } else {
            withContext(Dispatchers.IO) {
                clearRealtimeBanners(repository)
            }
        }
    } catch (e: Exception) {
        // Only the message is logged, and the exception is swallowed.
        Log.e("PlatformRepository", "Error syncing banners from RTDB: ${e.message}")
    }
}
