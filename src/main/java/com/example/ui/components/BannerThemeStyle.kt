package com.example.ui.components

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Banner styling for a theme: a backdrop [gradient], a [heroGradient],
 * two accent colours, the [chipBackground] fill and the [textColor].
 */
data class BannerThemeStyle(
    val gradient: Brush,
    val heroGradient: Brush,
    val accentColor: Color,
    val accentSecondary: Color,
    val chipBackground: Color,
    val textColor: Color
)
