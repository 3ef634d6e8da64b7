/*
 * Deletes every cached banner row through the banner DAO.
 */
package com.example.data.repository

internal suspend fun clearRealtimeBanners(repository: PlatformRepository) {
    repository.db.bannerDao().clearAll()
}
