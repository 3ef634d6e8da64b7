/*
 * The liquid-glass look the user chose: whether it is on at all, whether cards (such as the
 * upcoming tickets) use it, and how strong the glass tint of such a card is. A plain value held by
 * PlatformViewModel (liquidGlassConfig); the liquid-glass settings screen edits it.
 */
package com.example.data.model

data class LiquidGlassConfig(
    val enableLiquidGlass: Boolean = true,
    val glassCards: Boolean = true,
    val tintAlpha: Float = 0.10f,
)
