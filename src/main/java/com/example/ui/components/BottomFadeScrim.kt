/*
 * Draws a full-width bottom gradient that fades content toward a solid colour. Its height is the
 * bottom inset plus a fixed fade length, animated when the mini-player toggles. Its alpha follows
 * an ease-in curve across evenly spaced stops, so it is clear at the top and opaque at the bottom.
 */
package com.example.ui.components

import androidx.compose.animation.core.EaseInCubic
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.union
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Gradient stop count. It must be at least 2, because each stop position divides by STOPS - 1.
 */
private const val STOPS = 16
private val FADE_HEIGHT = 180.dp
private val FADE_HEIGHT_WITH_MINI_PLAYER = 254.dp
/**
 * Union with the navigation bars keeps the larger bottom inset, so the resulting inset is never
 * below this value.
 */
private val GESTURE_BAR_FLOOR = 15.dp

/** Navigation-bar insets, with a minimum bottom inset of [GESTURE_BAR_FLOOR]. */
val floatingBarInsets: WindowInsets
    @Composable get() = WindowInsets.navigationBars.union(WindowInsets(bottom = GESTURE_BAR_FLOOR))

/**
 * Fade that covers content as it slides behind the bottom bar.
 *
 * The fade is heavy at the bottom and near-zero at its top edge, so no
 * visible horizontal line forms where it starts.
 *
 * @param miniPlayerVisible when true, the fade is taller to also cover the
 * mini-player.
 * @param color fade colour. The default is a dark base tone.
 */
@Composable
fun BottomFadeScrim(
    modifier: Modifier = Modifier,
    miniPlayerVisible: Boolean = false,
    color: Color = Color(0xFF090D1A)
) {
    // [floatingBarInsets] takes the max of navigation bars (3-button mode)
    // and a visual gesture-handle floor (gesture-nav mode), so the scrim
    // always reaches below the floating bar + gesture-pill.
    val totalInset = floatingBarInsets.asPaddingValues().calculateBottomPadding()

    // Animate the fade height so it compresses/expands smoothly when the mini-player
    // appears or disappears.
    val targetHeight = totalInset + if (miniPlayerVisible) FADE_HEIGHT_WITH_MINI_PLAYER else FADE_HEIGHT
    // Example: with a 48.dp inset, toggling the mini-player animates the height between 228.dp and
    // 302.dp over 220 ms.
    val animatedHeight by animateDpAsState(
        targetValue = targetHeight,
        animationSpec = tween(
            durationMillis = 220,
            easing = FastOutSlowInEasing
        ),
        label = "bottomScrimHeight"
    )

    // 16 evenly-spaced stops with `EaseInCubic` alpha — the curve stays
    // near-zero for most of the fade (so the seam at the top is invisible)
    // and only ramps fast near the bottom.
    //
    // Memoised so it only rebuilds when [color] changes.
    val brush = remember(color) {
        val stops = Array(STOPS) { i ->
            val t = i.toFloat() / (STOPS - 1)
            // Stop positions run 0, 1/15, …, 1, and the easing maps each position to an alpha. The
            // top stop therefore has alpha 0 and the bottom stop has full opacity.
            t to color.copy(alpha = EaseInCubic.transform(t))
        }
        Brush.verticalGradient(*stops)
    }

    // The caller's modifier is applied first, followed by the forced full width, the animated
    // height and the gradient background.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(animatedHeight)
            .background(brush)
    )
}
