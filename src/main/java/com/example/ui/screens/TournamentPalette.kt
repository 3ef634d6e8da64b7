/*
 * Extracts an adaptive palette from a successful Coil load's drawable, with the thumbnail URL and
 * tournament title, into Compose state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter
import com.example.data.model.Tournament
import com.example.util.ArtworkAdaptivePalette
import com.example.util.ArtworkPaletteManager

internal suspend fun extractTournamentPalette(
    paletteState: MutableState<ArtworkAdaptivePalette?>,
    success: AsyncImagePainter.State.Success,
    gameThumbnailUrl: String?,
    tournament: Tournament,
) {
    val drawable = success.result.drawable
    val palette = ArtworkPaletteManager.extractFromDrawable(
        drawable,
        gameThumbnailUrl,
        tournament.title,
    )
    // The write happens on the caller's dispatcher; no switch to Main is made here.
    paletteState.value = palette
}
