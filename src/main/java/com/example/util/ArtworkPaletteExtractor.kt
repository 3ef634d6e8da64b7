/*
 * Gives a composable a palette for an image. It shows ArtworkPaletteManager's fallback first and
 * replaces it with the extracted palette when the launched effect finishes. The only shared state
 * is the raw, unthemed palette. A wrapper reads it through forTheme for the current background and
 * writes straight into it.
 */
package com.example.util

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext

/**
 * Resolves a palette state for the artwork, adapted to the current theme's light or dark background.
 */
@Composable
fun rememberArtworkPaletteState(
    imageUrl: String,
    title: String? = "",
): MutableState<ArtworkAdaptivePalette> {
    val context = LocalContext.current
    // Dark is decided by the theme's background luminance, not the system setting, and anything
    // below 0.5 counts as dark.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // The keys make a new image or title start from its own fallback, not from the previous
    // image's palette.
    val rawState = remember(imageUrl, title) {
        mutableStateOf(ArtworkPaletteManager.getFallbackPalette(imageUrl, title))
    }

    // Changing a key cancels and relaunches this effect. Its result overwrites any value set
    // through the wrapper.
    LaunchedEffect(imageUrl, title) {
        rawState.value = ArtworkPaletteManager.extractPalette(context, imageUrl, title)
    }

    return remember(rawState.value, isDark) {
        object : MutableState<ArtworkAdaptivePalette> {
            /**
             * Every read calls forTheme, so light mode builds a new palette object each time.
             * Writes are stored raw and are re-derived on the next read.
             */
            override var value: ArtworkAdaptivePalette
                get() = rawState.value.forTheme(isDark)
                set(newVal) {
                    rawState.value = newVal
                }

            override fun component1(): ArtworkAdaptivePalette = value
            /**
             * The destructured setter assigns through value, so it also writes raw state.
             */
            override fun component2(): (ArtworkAdaptivePalette) -> Unit = { value = it }
        }
    }
}

/**
 * Resolves a palette for the artwork, defaulting to the fallback palette immediately and
 * extracting the real palette asynchronously.
 */
@Composable
fun rememberArtworkPalette(
    imageUrl: String,
    title: String? = "",
): ArtworkAdaptivePalette {
    // Reading value subscribes the caller to rawState, so it recomposes when extraction completes.
    val state = rememberArtworkPaletteState(imageUrl, title)
    return state.value
}
