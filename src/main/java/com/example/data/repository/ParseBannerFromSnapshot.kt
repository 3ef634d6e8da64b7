/*
 * Reads one Realtime Database banner node into a Banner, under the same camelCase keys, snake_case
 * fallbacks and defaults as the Firestore parser (saveBanner writes both spellings). A node that is
 * no map, or a mock banner, gives null.
 */
package com.example.data.repository

import com.example.data.model.Banner
import com.google.firebase.database.DataSnapshot

fun PlatformRepository.parseBannerFromSnapshot(snap: DataSnapshot): Banner? {
    if (snap.value !is Map<*, *>) return null
    val id = getStringSafe(snap, "id").ifBlank { snap.key ?: return null }
    val title = getStringSafe(snap, "title")
    if (isMockBanner(id, title)) return null
    return Banner(
        id = id,
        title = title,
        subtitle = getStringSafe(snap, "subtitle"),
        imageUrl = getStringSafe(snap, "imageUrl", "image_url"),
        badgeText = getStringSafe(snap, "badgeText", "badge_text", "FEATURED"),
        actionType = getStringSafe(snap, "actionType", "action_type", "MATCH"),
        targetId = getStringSafe(snap, "targetId", "target_id"),
        order = getIntSafe(snap, "order", null, 0),
        active = getBooleanAny(snap, "active", defaultValue = true),
        ctaText = getStringSafe(snap, "ctaText", "cta_text", "EXPLORE NOW"),
        gradientTheme = getStringSafe(snap, "gradientTheme", "gradient_theme", "CYAN_PURPLE"),
        description = getStringAny(snap, "description", "details", "content"),
        terms = getStringAny(snap, "terms", "rules", "terms_and_conditions"),
        validUntil = getStringAny(snap, "validUntil", "valid_until", "expiryDate", "expiry_date"),
        category = getStringAny(snap, "category", "bannerType", "banner_type").ifBlank { "FEATURED" }
    )
}
