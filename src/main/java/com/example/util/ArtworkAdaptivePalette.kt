/*
 * Holds the colors drawn from a piece of artwork. In dark mode the palette is used exactly as
 * given. In light mode every color except the text is rebuilt from the accent's hue alone, using
 * fixed saturation bands and brightness levels, and the text uses fixed dark colors.
 */
package com.example.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

data class ArtworkAdaptivePalette(
    val cardBackground: Color,
    val surfaceGradientEnd: Color,
    val accentColor: Color,
    val onAccentColor: Color,
    val highContrastText: Color,
    val mutedText: Color,
    val dominantCoverMid: Color = cardBackground,
) {
    /** Returns this palette unchanged in dark mode, or a light variant derived from the accent hue otherwise. */
    fun forTheme(isDark: Boolean): ArtworkAdaptivePalette {
        // Dark mode returns this same instance, so no colors are converted.
        if (isDark) return this
        
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(accentColor.toArgb(), hsv)
        val hue = hsv[0]
        // Saturation is clamped before it is scaled, so a gray accent (saturation 0) is treated as
        // 0.45 and the light colors still carry the hue.
        val originalSat = hsv[1].coerceIn(0.45f, 0.9f)

        // Each background keeps the hue, scales saturation into a band and gets brighter from 0.93
        // to 0.96 to 0.99. With saturation 0.9 the results are 0.198, 0.126 and 0.072.
        val lightCoverMid = Color(android.graphics.Color.HSVToColor(floatArrayOf(hue, (originalSat * 0.22f).coerceIn(0.10f, 0.24f), 0.93f)))
        val lightCardBg = Color(android.graphics.Color.HSVToColor(floatArrayOf(hue, (originalSat * 0.14f).coerceIn(0.06f, 0.16f), 0.96f)))
        val lightSurfaceEnd = Color(android.graphics.Color.HSVToColor(floatArrayOf(hue, (originalSat * 0.08f).coerceIn(0.03f, 0.10f), 0.99f)))
        // Saturation 0.9 gives 0.81, which is inside the band. The minimum of 0.45 gives 0.405,
        // which is clamped up to 0.65.
        val lightAccent = Color(android.graphics.Color.HSVToColor(floatArrayOf(hue, (originalSat * 0.90f).coerceIn(0.65f, 0.92f), 0.72f)))

        return ArtworkAdaptivePalette(
            cardBackground = lightCardBg,
            surfaceGradientEnd = lightSurfaceEnd,
            accentColor = lightAccent,
            onAccentColor = Color.White,
            highContrastText = Color(0xFF0F172A),
            mutedText = Color(0xFF475569),
            dominantCoverMid = lightCoverMid,
        )
    }
}
