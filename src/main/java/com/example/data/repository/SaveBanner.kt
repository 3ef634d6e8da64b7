/*
 * Saves a banner to three stores in a fixed order and reports the outcome as a Result. The
 * realtime database write comes first, then a Firestore merge, then a local insert through the
 * DAO. A realtime or local failure returns a failure Result, while a Firestore failure does not
 * stop the save.
 */
package com.example.data.repository

import com.example.data.model.Banner
import kotlinx.coroutines.tasks.await

suspend fun PlatformRepository.saveBanner(banner: Banner): Result<Unit> = try {
    // A blank id gets a random UUID, so all three stores key the banner the same way.
    val id = if (banner.id.isNotBlank()) {
        banner.id
    } else {
        java.util.UUID.randomUUID().toString()
    }
    val finalBanner = banner.copy(id = id)

    // Most fields go under both camelCase and snake_case keys, so readers of either form find
    // them; updatedAt is the save time in epoch milliseconds.
    val data = mapOf(
        "id" to finalBanner.id,
        "title" to finalBanner.title,
        "subtitle" to finalBanner.subtitle,
        "imageUrl" to finalBanner.imageUrl,
        "image_url" to finalBanner.imageUrl,
        "badgeText" to finalBanner.badgeText,
        "badge_text" to finalBanner.badgeText,
        "actionType" to finalBanner.actionType,
        "action_type" to finalBanner.actionType,
        "targetId" to finalBanner.targetId,
        "target_id" to finalBanner.targetId,
        "order" to finalBanner.order,
        "active" to finalBanner.active,
        "ctaText" to finalBanner.ctaText,
        "cta_text" to finalBanner.ctaText,
        "gradientTheme" to finalBanner.gradientTheme,
        "gradient_theme" to finalBanner.gradientTheme,
        "description" to finalBanner.description,
        "terms" to finalBanner.terms,
        "validUntil" to finalBanner.validUntil,
        "valid_until" to finalBanner.validUntil,
        "category" to finalBanner.category,
        "updatedAt" to System.currentTimeMillis()
    )
    // If this write fails, Firestore and the local insert are skipped.
    bannersRef.child(id).setValue(data).await()
    
    // Also write to Firestore; a failure here is only logged
    try {
        val firestore = com.google.firebase.firestore.FirebaseFirestore.getInstance()
        // Merge keeps any fields already in the document that this map leaves out.
        firestore.collection("banners").document(id).set(data, com.google.firebase.firestore.SetOptions.merge()).await()
    } catch (fsException: Exception) {
        android.util.Log.w("PlatformRepository", "Firestore banner set notice: ${fsException.message}")
    }

    db.bannerDao().insert(finalBanner)
    Result.success(Unit)
} catch (e: Exception) {
    android.util.Log.e("PlatformRepository", "Failed to save banner: ${e.message}")
    // The realtime write and the local insert fail through here.
    Result.failure(e)
}
