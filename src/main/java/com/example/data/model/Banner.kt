/*
 * Holds one promo banner of the home pager (artwork, texts, the action it opens and its place in
 * the order) as a record that Room stores in the banners table and kotlinx JSON and Firestore can
 * read and write.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

/**
 * Defaults are the ones the Firestore parser falls back to; a blank id is replaced by saveBanner.
 */
@Entity(tableName = "banners")
@Serializable
@IgnoreExtraProperties
data class Banner(
    @PrimaryKey var id: String = "",
    var title: String = "",
    var subtitle: String = "",
    var imageUrl: String = "",
    var badgeText: String = "FEATURED",
    var actionType: String = "MATCH",
    var targetId: String = "",
    var order: Int = 0,
    var active: Boolean = true,
    var ctaText: String = "EXPLORE NOW",
    var gradientTheme: String = "CYAN_PURPLE",
    var description: String = "",
    var terms: String = "",
    var validUntil: String = "",
    var category: String = "FEATURED"
)
