/*
 * Draws a frosted selection pill in a flat variant and an animated glass variant, and places it
 * from animated values. `pillPlacement` reads the size lambda while measuring and the center
 * lambda while placing. The child is measured at exactly that size and centred on that point.
 * `GlassSelectionPill` derives a rim strength and a shadow strength from `motion.material` and
 * `motion.glassPresence` through `rimOf`. It then stacks a shadow, the pill clip, either a blur or
 * a flat fill, a white gradient and a rim stroke. `FlatSelectionPill` draws only the gradient and
 * a fixed rim.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeChild
import kotlin.math.max
import kotlin.math.roundToInt

// ── Liquid-glass selection pill ─────────────────────────────────────────────
//
// A frosted-glass pill built from layered gradients + edge rims. Its lens
// strength comes from [GlassPillMotion].

/** Extra height at the mid-flight peak. */
val PILL_GROW_HEIGHT = 9.dp

/** Pins the pill to the live (center, size) the animation produces. Never
 * affects what this pill looks like — only where/how big. */
fun Modifier.pillPlacement(
    center: () -> Offset,
    size: () -> Size,
): Modifier = this.layout { measurable, constraints ->
    val s = size()
    // Each side is rounded to whole pixels and raised to at least 1, so a collapsed size still
    // measures. For example, a width of 0.3 rounds to 0 and becomes 1.
    val w = max(s.width.roundToInt(), 1)
    val h = max(s.height.roundToInt(), 1)
    // Fixed constraints replace the incoming ones, so the child is always exactly w by h, whatever
    // the parent allows.
    val placeable = measurable.measure(Constraints.fixed(w, h))
    // The reported size is the parent's minimum, not the pill's size, so the animated size never
    // changes how the parent measures this node.
    layout(constraints.minWidth, constraints.minHeight) {
        // The center is read only inside the placement block, so a changing center re-runs
        // placement without re-measuring.
        val c = center()
        // Half the size is subtracted to turn the center into a top-left corner. For example,
        // center (100, 40) with w = 60 and h = 30 places the child at (70, 25).
        placeable.place(
            x = (c.x - w / 2f).roundToInt(),
            y = (c.y - h / 2f).roundToInt(),
        )
    }
}

/**
 * Flat sibling of [GlassSelectionPill] — the frosted gradient plus a static
 * edge rim, without blur or presence-driven highlights.
 */
@Composable
internal fun FlatSelectionPill(
    color: Color,
    modifier: Modifier = Modifier,
) {
    // A 50 percent corner size gives fully round ends. Remembering it keeps the same shape
    // instance across recompositions.
    val pillShape = remember { RoundedCornerShape(50) }
    // The infinite gradient end resolves to the box's bottom-right corner, giving a diagonal from
    // the top-left. The rim is added after the background, so it is drawn over the gradient.
    Box(
        modifier = modifier
            .clip(pillShape)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.16f),
                        Color.White.copy(alpha = 0.08f),
                    ),
                    start = Offset.Zero,
                    end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
                ),
                shape = pillShape,
            )
            .drawBehind {
                // The stroke is centred on the box edge, and the earlier clip cuts away its outer
                // half. Its stops are bright at the top-left, transparent from 0.65 and brighter
                // again at the bottom-right.
                drawRoundRect(
                    brush = Brush.linearGradient(
                        colorStops = arrayOf(
                            0.0f to Color.White.copy(alpha = 0.40f),
                            0.35f to Color.White.copy(alpha = 0.10f),
                            0.65f to Color.Transparent,
                            1.0f to Color.White.copy(alpha = 0.25f),
                        ),
                        start = Offset.Zero,
                        end = Offset(size.width, size.height),
                    ),
                    cornerRadius = CornerRadius(size.height / 2f, size.height / 2f),
                    style = Stroke(width = 1.dp.toPx()),
                )
            },
    )
}

// Edge-rim fade: 0 up to presence 0.45, ramping linearly to 1 at presence 1.0.
private fun rimOf(glassPresence: Float): Float =
    ((glassPresence - 0.45f) / 0.55f).coerceIn(0f, 1f)

/**
 * Liquid-glass pill.
 *
 * With a non-null `state` and `motion.glassPresence > 0.05` the content
 * behind the pill is blurred through it. Otherwise the pill falls back to its
 * tinted flat fill (translucent but not blurred).
 *
 * @param state Haze state for the blur. Null = flat fallback.
 */
@Composable
fun GlassSelectionPill(
    motion: GlassPillMotion,
    color: Color,
    modifier: Modifier = Modifier,
    state: HazeState? = null,
) {
    // For example, material 0.8 and presence 0.725 give rimOf 0.5, so rimStrength is 0.4 and
    // shadowStrength is 0.8 × 0.35 × 0.5 = 0.14.
    val pillShape = remember { RoundedCornerShape(50) }

    // Edge-rim strength = the material amount gated by the edge-rim fade.
    val rimStrength = motion.material * rimOf(motion.glassPresence)

    // Shadow strength, gated by the same edge-rim fade.
    val shadowStrength = (motion.material * 0.35f * rimOf(motion.glassPresence)).coerceIn(0f, 1f)

    // The shadow comes before the clip so it is not clipped away, and the clip comes before the
    // fills so they follow the pill shape. The white base gradient's alpha runs from 0.09 to 0.03
    // at presence 0, and from 0.31 to 0.09 at presence 1.
    Box(
        modifier = modifier
            // Drop shadow that lifts the pill off the content, present only
            // while shadowStrength > 0.01.
            .then(if (shadowStrength > 0.01f)
                Modifier.shadow(
                    elevation = 12.dp * motion.material,
                    shape = pillShape,
                    ambientColor = Color.Black.copy(alpha = shadowStrength * 0.5f),
                    spotColor = Color.Black.copy(alpha = shadowStrength),
                )
            else Modifier)
            .clip(pillShape)
            // Blur the content beneath the pill once the glass lens is clearly
            // on, with a light white tint. Otherwise the accent color is used
            // as a flat fill, thinned out by the material amount.
            .then(
                if (state != null && motion.glassPresence > 0.05f) {
                    // This draws the content registered with the same HazeState, blurred by 14dp,
                    // under a white tint. The tint alpha is presence × 0.12, which is 0.12 at full
                    // presence.
                    Modifier.hazeChild(
                        state = state,
                        shape = pillShape,
                        style = HazeStyle(
                            tint = Color.White.copy(alpha = motion.glassPresence * 0.12f),
                            blurRadius = 14.dp,
                            noiseFactor = 0f,
                        ),
                    )
                } else {
                    // The fill alpha shrinks as material grows. For example, an opaque color with
                    // material 1 ends at alpha 0.6.
                    Modifier.background(color.copy(alpha = color.alpha * (1f - motion.material * 0.4f)))
                }
            )
            // Washed-out white base brush.
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.09f + motion.glassPresence * 0.22f),
                        Color.White.copy(alpha = 0.03f + motion.glassPresence * 0.06f),
                    ),
                    start = Offset.Zero,
                    end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
                )
            )
            // Edge rim — bright top-left and bottom-right arcs scaled by the
            // rim strength; skipped when it is negligible.
            .drawBehind {
                // The rim is skipped at 0.01 or below. Its alpha peaks at 0.95 × strength at the
                // top-left and 0.75 × strength at the bottom-right, and the 1.25dp stroke is half
                // clipped like the flat rim.
                if (rimStrength > 0.01f) drawRoundRect(
                    brush = Brush.linearGradient(
                        colorStops = arrayOf(
                            0.00f to Color.White.copy(alpha = rimStrength * 0.95f),
                            0.22f to Color.White.copy(alpha = rimStrength * 0.45f),
                            0.45f to Color.Transparent,
                            0.65f to Color.Transparent,
                            0.82f to Color.White.copy(alpha = rimStrength * 0.35f),
                            1.00f to Color.White.copy(alpha = rimStrength * 0.75f),
                        ),
                        start = Offset.Zero,
                        end = Offset(size.width, size.height),
                    ),
                    cornerRadius = CornerRadius(size.height / 2f, size.height / 2f),
                    style = Stroke(width = 1.25.dp.toPx()),
                )
            },
    )
}
