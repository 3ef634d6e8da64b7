/*
 * Builds an adaptive palette from a loaded image's drawable, passing along the thumbnail URL and
 * title, and stores the result in shared state.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter
import com.example.util.ArtworkAdaptivePalette
import com.example.util.ArtworkPaletteManager

suspend fun extractTournamentPalette(
    paletteState: MutableState<ArtworkAdaptivePalette?>,
    success: AsyncImagePainter.State.Success,
    thumbnailUrl: String,
    title: String
) {
    val draw = success.result.drawable
    paletteState.value = ArtworkPaletteManager.extractFromDrawable(draw, thumbnailUrl, title)
}
