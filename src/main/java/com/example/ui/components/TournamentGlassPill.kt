/*
 * The glass surface of tournament pills such as the mini player: clipped to its shape, showing the
 * blurred content behind it when a HazeState is given (a dark translucent fill otherwise) and a
 * thin light rim.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeChild

fun tournamentGlassPill(base: Modifier, shape: Shape, hazeState: HazeState?): Modifier {
    val surface = if (hazeState != null) {
        base.clip(shape).hazeChild(hazeState, shape, HazeStyle(Color(0xD90B0F1A), 24.dp, 0.02f))
    } else {
        base.clip(shape).background(Color(0xF20B0F1A), shape)
    }
    return surface.border(1.dp, Color.White.copy(alpha = 0.16f), shape)
}
