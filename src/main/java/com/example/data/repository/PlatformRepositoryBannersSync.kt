/*
 * Replaces the local banner table with the active banners from a Firestore query result.
 * bannersSync wipes the table first, then inserts whatever parseFirestoreBanner makes of each
 * document, so the table mirrors the latest snapshot instead of accumulating. parseFirestoreBanner
 * reads each field under a camelCase key, falls back to snake_case or alias keys, and then to a
 * fixed default.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.Banner
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot

private const val TAG = "PlatformRepository"

internal suspend fun PlatformRepository.bannersSync(snapshot: QuerySnapshot?) {
    try {
        // A null or empty snapshot still clears the table, so removing every banner remotely
        // empties it locally.
        if (snapshot == null || snapshot.isEmpty) {
            db.bannerDao().clearAll()
            Log.i(TAG, "No promotional banners found in Firestore collection.")
            return
        }
        val banners = snapshot.documents.mapNotNull { doc ->
            parseFirestoreBanner(doc, repository = this)
        }.filter { it.active }
        // Cleared even when nothing survives parsing, so a snapshot of only mock or inactive
        // documents leaves no stale banners.
        db.bannerDao().clearAll()
        if (banners.isEmpty()) return
        db.bannerDao().insertAll(banners)
        Log.i(TAG, "Synced ${banners.size} dynamic promotional banners from Firestore")
    } catch (e: Exception) {
        Log.e(TAG, "Error processing Firestore banners", e)
    }
}

private fun parseFirestoreBanner(snapshot: DocumentSnapshot, repository: PlatformRepository): Banner? {
    val id = snapshot.id
    // The title is read before the mock check because that check uses it alongside the document
    // id.
    val title = snapshot.getString("title") ?: ""
    
    // Mock banners are skipped
    if (repository.isMockBanner(id, title)) {
        return null
    }
    
    val subtitle = snapshot.getString("subtitle") ?: ""
    val imageUrl = snapshot.getString("imageUrl") ?: snapshot.getString("image_url") ?: ""
    val badgeText = snapshot.getString("badgeText") ?: snapshot.getString("badge_text") ?: "FEATURED"
    val actionType = snapshot.getString("actionType") ?: snapshot.getString("action_type") ?: "MATCH"
    val targetId = snapshot.getString("targetId") ?: snapshot.getString("target_id") ?: ""
    // A missing order becomes 0, and the Long is narrowed with toInt, which keeps only its low 32
    // bits.
    val order = (snapshot.getLong("order") ?: 0L).toInt()
    val active = snapshot.getBoolean("active") ?: true
    val ctaText = snapshot.getString("ctaText") ?: snapshot.getString("cta_text") ?: "EXPLORE NOW"
    val gradientTheme = snapshot.getString("gradientTheme") ?: snapshot.getString("gradient_theme") ?: "CYAN_PURPLE"

    val description = snapshot.getString("description")
        ?: snapshot.getString("details")
        ?: snapshot.getString("content")
        ?: ""

    val terms = snapshot.getString("terms")
        ?: snapshot.getString("rules")
        ?: snapshot.getString("terms_and_conditions")
        ?: ""

    val validUntil = snapshot.getString("validUntil")
        ?: snapshot.getString("valid_until")
        ?: snapshot.getString("expiryDate")
        ?: snapshot.getString("expiry_date")
        ?: ""

    val category = snapshot.getString("category")
        ?: snapshot.getString("bannerType")
        ?: snapshot.getString("banner_type")
        ?: "FEATURED"

    return Banner(
        id = id,
        title = title,
        subtitle = subtitle,
        imageUrl = imageUrl,
        badgeText = badgeText,
        actionType = actionType,
        targetId = targetId,
        order = order,
        active = active,
        ctaText = ctaText,
        gradientTheme = gradientTheme,
        description = description,
        terms = terms,
        validUntil = validUntil,
        category = category
    )
}
