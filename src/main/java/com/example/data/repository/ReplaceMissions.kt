/*
 * Syncs the local mission cache to a merged list, but only when their contents differ.
 */
package com.example.data.repository

import com.example.data.model.Mission

/** Replaces cached missions whenever the merged list differs from the local one. */
suspend fun PlatformRepository.replaceMissions(currentLocal: List<Mission>?, mergedList: List<Mission>) {
    // A null cache never equals the list, so the cache is always rewritten.
    if (currentLocal != mergedList) {
        db.missionDao().deleteAll()
        db.missionDao().insertAll(mergedList)
    }
}
