/*
 * Maps a banner's gradientTheme name to its BannerThemeStyle: a diagonal two-colour backdrop, a
 * top-to-bottom hero shade that keeps the text readable over artwork, the accent pair, the chip
 * fill and the text colour. Names are matched ignoring case; an unknown name gets CYAN_PURPLE,
 * the banner's default theme.
 */
package com.example.ui.components

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

private fun themeOf(start: Color, end: Color, textColor: Color = Color.White) = BannerThemeStyle(
    gradient = Brush.linearGradient(listOf(start, end)),
    heroGradient = Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.65f))),
    accentColor = start,
    accentSecondary = end,
    chipBackground = Color.Black.copy(alpha = 0.35f),
    textColor = textColor
)

fun bannerThemeStyle(gradientTheme: String): BannerThemeStyle = when (gradientTheme.uppercase()) {
    "ORANGE_RED" -> themeOf(Color(0xFFFF8A00), Color(0xFFE52E71))
    "GREEN_TEAL" -> themeOf(Color(0xFF10B981), Color(0xFF0E7490))
    "GOLD", "GOLD_AMBER" -> themeOf(Color(0xFFFACC15), Color(0xFFB45309), Color(0xFF1C1917))
    "PINK_PURPLE" -> themeOf(Color(0xFFEC4899), Color(0xFF7C3AED))
    "BLUE_INDIGO" -> themeOf(Color(0xFF3291FF), Color(0xFF3730A3))
    "DARK", "MONO" -> themeOf(Color(0xFF333333), Color(0xFF0A0A0A))
    else -> themeOf(Color(0xFF00E5FF), Color(0xFF7C3AED))
}
