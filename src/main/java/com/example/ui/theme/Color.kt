/*
 * Holds fixed color constants for a dark palette, a light palette, and loose accent and earth-tone
 * colors, plus two helpers that pick a foreground color for any background. The palette values
 * carry no logic. Each function computes a weighted brightness from the background's red, green
 * and blue channels, then returns one of two fixed colors depending on whether that value falls
 * below 0.5.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal is 0xAARRGGBB with alpha FF, so every color here is fully opaque.
 */
val vercel_dark_primary = Color(0xFFFFFFFF)
val vercel_dark_onPrimary = Color(0xFF000000)
val vercel_dark_primaryContainer = Color(0xFF333333)
val vercel_dark_onPrimaryContainer = Color(0xFFFFFFFF)
val vercel_dark_secondary = Color(0xFF0070F3)
val vercel_dark_onSecondary = Color(0xFFFFFFFF)
val vercel_dark_secondaryContainer = Color(0xFF003D82)
val vercel_dark_onSecondaryContainer = Color(0xFFE6F0FF)
val vercel_dark_tertiary = Color(0xFF3291FF) // Electric Blue
val vercel_dark_onTertiary = Color(0xFF000000)
val vercel_dark_error = Color(0xFFFF0000)
val vercel_dark_onError = Color(0xFFFFFFFF)

val vercel_dark_background = Color(0xFF000000)
val vercel_dark_onBackground = Color(0xFFEDEDED)
val vercel_dark_surface = Color(0xFF0A0A0A)
val vercel_dark_onSurface = Color(0xFFEDEDED)
val vercel_dark_surfaceVariant = Color(0xFF111111)
val vercel_dark_onSurfaceVariant = Color(0xFFA1A1AA)
val vercel_dark_outline = Color(0xFF333333)

/**
 * The light palette swaps the dark palette's primary pair, black on white instead of white on
 * black, while keeping the same secondary blue 0xFF0070F3.
 */
val vercel_light_primary = Color(0xFF000000)
val vercel_light_onPrimary = Color(0xFFFFFFFF)
val vercel_light_primaryContainer = Color(0xFFEAEAEA)
val vercel_light_onPrimaryContainer = Color(0xFF000000)
val vercel_light_secondary = Color(0xFF0070F3)
val vercel_light_onSecondary = Color(0xFFFFFFFF)
val vercel_light_secondaryContainer = Color(0xFFE6F0FF)
val vercel_light_onSecondaryContainer = Color(0xFF003D82)

val vercel_light_background = Color(0xFFFFFFFF)
val vercel_light_onBackground = Color(0xFF171717)
val vercel_light_surface = Color(0xFFFAFAFA)
val vercel_light_onSurface = Color(0xFF171717)
val vercel_light_surfaceVariant = Color(0xFFF3F3F3)
val vercel_light_onSurfaceVariant = Color(0xFF666666)
val vercel_light_outline = Color(0xFFEAEAEA)

// Accent colors
val NeonGreen = Color(0xFF10B981)
val NeonRed = Color(0xFFEF4444)
val CyberpunkYellow = Color(0xFFEE2B4B)
val Gold = Color(0xFFFACC15)
val Silver = Color(0xFF9CA3AF)
val Bronze = Color(0xFFB45309)

// Earthy tones
val EarthSage = Color(0xFF6B8F71)
val EarthMoss = Color(0xFF4A6B52)
val EarthClay = Color(0xFFC07A55)
val EarthTerracotta = Color(0xFFA65B32)
val EarthSand = Color(0xFFD4A373)
val EarthOchre = Color(0xFFC29048)
val EarthSlate = Color(0xFF7D8C99)
val EarthRiverRock = Color(0xFF5C6B73)
val EarthCharcoal = Color(0xFF1E232A)
val EarthWarmDark = Color(0xFF16181B)
val EarthCream = Color(0xFFFAEDCD)

/**
 * Returns a foreground color that contrasts with the given background,
 * based on its perceived brightness (weighted RGB sum).
 */
fun get180DegreeAdaptiveColor(backgroundColor: Color): Color {
    // Channels are floats from 0 to 1 and alpha is ignored; for 0xFF0070F3 this gives 0.587 ×
    // 0.439 + 0.114 × 0.953 ≈ 0.37.
    val brightness = backgroundColor.red * 0.299f + backgroundColor.green * 0.587f + backgroundColor.blue * 0.114f
    // Exactly 0.5 counts as light; the 0.37 example above is below it and gets white.
    return if (brightness < 0.5f) {
        // Soft white glow for dark backgrounds
        Color(0xFFFFFFFF)
    } else {
        // Soft black depth for light backgrounds
        Color(0xFF0F172A)
    }
}

/**
 * Uses the same brightness test and threshold as the function above but returns softer shades; for
 * 0xFFD4A373 brightness is about 0.68, so it returns 0xFF64748B.
 */
fun get180DegreeAdaptiveMutedColor(backgroundColor: Color): Color {
    val brightness = backgroundColor.red * 0.299f + backgroundColor.green * 0.587f + backgroundColor.blue * 0.114f
    return if (brightness < 0.5f) {
        // Muted soft light for dark backgrounds
        Color(0xFFCBD5E1)
    } else {
        // Muted deep slate for light backgrounds
        Color(0xFF64748B)
    }
}
