/*
 * Writes the banner-visibility flag under five key spellings to both the Realtime Database and
 * Firestore app_config locations, then mirrors it into the in-memory system config so observers
 * see the change at once.
 */
package com.example.data.repository

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

fun PlatformRepository.toggleShowBannersBody(enabled: Boolean): Int {
    // The Int result is whatever the Log call returns, from Log.d on success or Log.e on failure.
    return try {
        val updates = mapOf(
            "showBanners" to enabled,
            "show_banners" to enabled,
            "banners_enabled" to enabled,
            "bannersEnabled" to enabled,
            "isBannersEnabled" to enabled
        )
        // Neither write is awaited, so the local state below updates without waiting for the
        // writes to finish.
        getRtdb().getReference("app_config").updateChildren(updates)
        FirebaseFirestore.getInstance().collection("app_config").document("global")
            .set(updates, SetOptions.merge())

        _systemConfig.value = _systemConfig.value.copy(
            showBanners = enabled
        )
        Log.d("PlatformRepository", "Realtime banner visibility toggled: $enabled")
    } catch (e: Exception) {
        Log.e("PlatformRepository", "Error toggling banners visibility: ${e.message}")
    }
}
