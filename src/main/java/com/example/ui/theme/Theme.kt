/*
 * The app's Material 3 theme: a dark and a light colour scheme built from the vercel_* palette in
 * Color.kt, and the shape scale from Shape.kt. The system's dark-mode setting picks the scheme.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

private val DarkColorScheme = darkColorScheme(
    primary = vercel_dark_primary,
    onPrimary = vercel_dark_onPrimary,
    primaryContainer = vercel_dark_primaryContainer,
    onPrimaryContainer = vercel_dark_onPrimaryContainer,
    secondary = vercel_dark_secondary,
    onSecondary = vercel_dark_onSecondary,
    secondaryContainer = vercel_dark_secondaryContainer,
    onSecondaryContainer = vercel_dark_onSecondaryContainer,
    tertiary = vercel_dark_tertiary,
    onTertiary = vercel_dark_onTertiary,
    error = vercel_dark_error,
    onError = vercel_dark_onError,
    background = vercel_dark_background,
    onBackground = vercel_dark_onBackground,
    surface = vercel_dark_surface,
    onSurface = vercel_dark_onSurface,
    surfaceVariant = vercel_dark_surfaceVariant,
    onSurfaceVariant = vercel_dark_onSurfaceVariant,
    outline = vercel_dark_outline,
)

// The light palette has no tertiary or error colours of its own, so those keep Material's defaults.
private val LightColorScheme = lightColorScheme(
    primary = vercel_light_primary,
    onPrimary = vercel_light_onPrimary,
    primaryContainer = vercel_light_primaryContainer,
    onPrimaryContainer = vercel_light_onPrimaryContainer,
    secondary = vercel_light_secondary,
    onSecondary = vercel_light_onSecondary,
    secondaryContainer = vercel_light_secondaryContainer,
    onSecondaryContainer = vercel_light_onSecondaryContainer,
    background = vercel_light_background,
    onBackground = vercel_light_onBackground,
    surface = vercel_light_surface,
    onSurface = vercel_light_onSurface,
    surfaceVariant = vercel_light_surfaceVariant,
    onSurfaceVariant = vercel_light_onSurfaceVariant,
    outline = vercel_light_outline,
)

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        shapes = Shapes,
        content = content,
    )
}
