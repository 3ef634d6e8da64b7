/*
 * Overwrites the cached banners with a new list, and skips all writes when the stored rows already
 * equal it.
 */
package com.example.data.repository

import com.example.data.model.Banner

internal suspend fun replaceRealtimeBanners(
    repository: PlatformRepository,
    list: List<Banner>
) {
    val dao = repository.db.bannerDao()
    val current = dao.getAllSync()
    // List equality compares element by element, so the same banners in a different order still
    // trigger a rewrite.
    if (current == list) return
    dao.clearAll()
    if (list.isNotEmpty()) {
        dao.insertAll(list)
    }
}
