/*
 * Draws a one-shot confetti burst on a Compose canvas: a fixed set of 48 particles is built once,
 * a single 0-to-1 progress value is animated over 1400 ms, and every frame derives each particle's
 * position, rotation and fade from that progress alone. No per-particle state changes between
 * frames, so the drawing depends only on progress, canvas size and the particle list.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Lightweight confetti burst that plays when [trigger] is true.
 * Renders particles expanding outward from the center and fading out.
 */
@Composable
fun ConfettiAnimation(
    modifier: Modifier = Modifier,
    trigger: Boolean
) {
    // Returning before any remember call means state is dropped while trigger is false, so the
    // next true starts a fresh burst.
    if (!trigger) return

    val progress = remember { Animatable(0f) }
    val colors = remember {
        listOf(
            Color(0xFFFFD700), Color(0xFF00E5FF), Color(0xFF10B981),
            Color(0xFFA855F7), Color(0xFFFFFFFF), Color(0xFFF59E0B)
        )
    }
    val particles = remember {
        // Fixed seed keeps the particle layout the same on every burst
        val rng = Random(42)
        // Speeds fall in 250..700, sizes in 6..14 and rotationSpeed in -360..360.
        List(48) {
            ConfettiParticle(
                angleRad = rng.nextFloat() * 2f * PI.toFloat(),
                speed = 250f + rng.nextFloat() * 450f,
                size = 6f + rng.nextFloat() * 8f,
                color = colors[rng.nextInt(colors.size)],
                rotationSpeed = (rng.nextFloat() - 0.5f) * 720f,
                isSquare = rng.nextBoolean()
            )
        }
    }

    // Keyed on trigger, which is always true here, so the effect runs once per composition that
    // enters with trigger true.
    LaunchedEffect(trigger) {
        progress.snapTo(0f)
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1400, easing = FastOutSlowInEasing)
        )
    }

    Canvas(modifier = modifier) {
        val p = progress.value
        // Skips drawing at both ends, so nothing remains on screen once the animation reaches 1.
        if (p <= 0f || p >= 1f) return@Canvas
        val w = size.width
        val h = size.height
        val cx = w / 2f
        val cy = h * 0.45f

        // Gravity curve: parabolic fall drifting downward over time
        val gravity = p * p * 380f
        val alpha = (1f - p).coerceIn(0f, 1f)

        particles.forEach { part ->
            val dist = part.speed * p
            val x = cx + cos(part.angleRad) * dist
            val y = cy + sin(part.angleRad) * dist + gravity
            // Total turn is rotationSpeed degrees at p = 1, so at most one full turn in either
            // direction.
            val rotDeg = part.rotationSpeed * p
            val col = part.color.copy(alpha = alpha)

            withTransform({
                rotate(degrees = rotDeg, pivot = Offset(x, y))
            }) {
                if (part.isSquare) {
                    drawRect(
                        color = col,
                        topLeft = Offset(x - part.size / 2f, y - part.size / 2f),
                        size = Size(part.size, part.size * 0.7f)
                    )
                } else {
                    drawCircle(
                        color = col,
                        radius = part.size * 0.45f,
                        center = Offset(x, y)
                    )
                }
            }
        }
    }
}

/**
 * Holds the fixed per-particle values that each frame scales by progress.
 */
private data class ConfettiParticle(
    val angleRad: Float,
    val speed: Float,
    val size: Float,
    val color: Color,
    val rotationSpeed: Float,
    val isSquare: Boolean
)
