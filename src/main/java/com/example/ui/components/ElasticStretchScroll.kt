package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Velocity
import com.example.util.VeloRixHaptics
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * Elastic stretch overscroll modifier with haptic boundary feedback.
 * Tracks nested scroll deltas from user input and stretches the composable
 * by translating and scaling it vertically through a graphics layer.
 */
fun Modifier.stretchOverscroll(
    stretchFactor: Float = 0.35f,
    maxStretch: Float = 140f
): Modifier = composed {
    // The context is the key for remembering the connection below, so a new context builds a new
    // connection; the haptic call also receives it.
    val context = LocalContext.current
    // The scroll callbacks are not suspending, so they use this scope to launch every snapTo on
    // the offset; the value changes after the callback has already returned.
    val scope = rememberCoroutineScope()
    
    // Track visual overscroll offset state (Pixels)
    val overscrollOffsetY = remember { Animatable(0f) }
    // This is a plain local variable that the connection's callbacks capture. It keeps the
    // boundary haptic to one tick per stretch, and it is cleared when the offset crosses zero or a
    // fling starts.
    var hasTriggeredBoundaryHaptic = remember { false }

    // Custom nested scroll connection listening to drag inputs
    val nestedScrollConnection = remember(context) {
        object : NestedScrollConnection {
            /**
             * This runs before the child scrolls. It consumes only user drags whose direction is
             * opposite to the sign of the current offset, so the stretch shrinks before the
             * content moves. Every other case passes through untouched.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val currentOffset = overscrollOffsetY.value
                
                // If we are currently in an overscroll state and the user is scrolling in the opposite direction,
                // consume the scroll delta first to drain the elastic overscroll state before resuming native layout motion.
                if (currentOffset != 0f && source == NestedScrollSource.UserInput) {
                    val isExpanding = (currentOffset > 0f && available.y < 0f) || (currentOffset < 0f && available.y > 0f)
                    if (isExpanding) {
                        // Worked example with stretchFactor 0.35: an offset of 20 and a delta of
                        // -40 gives 20 - 14 = 6, which stays positive, so the whole delta is
                        // consumed. A delta of -100 gives -15, which crosses zero.
                        val newOffset = currentOffset + (available.y * stretchFactor)
                        
                        // When the offset crosses zero, only the part of the delta that reaches
                        // zero is consumed. In the example, -20 / 0.35 ≈ -57.1 of the -100 is
                        // consumed, and the child scrolls the remaining ≈ -42.9.
                        val consumedY = if ((currentOffset > 0f && newOffset < 0f) || (currentOffset < 0f && newOffset > 0f)) {
                            // Zero offset crossed - consume precisely what is needed to return to zero
                            scope.launch { overscrollOffsetY.snapTo(0f) }
                            hasTriggeredBoundaryHaptic = false
                            -currentOffset / stretchFactor
                        } else {
                            // Draining overscroll offset
                            scope.launch { overscrollOffsetY.snapTo(newOffset.coerceIn(-maxStretch, maxStretch)) }
                            available.y
                        }
                        return Offset(0f, consumedY)
                    }
                }
                return Offset.Zero
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // This runs on whatever delta the child left unused, which means the content is
                // already at an edge. Only user drags stretch the layer, so leftover fling deltas
                // are ignored here.
                if (source == NestedScrollSource.UserInput && available.y != 0f) {
                    val currentOffset = overscrollOffsetY.value
                    
                    // Linear resistance that grows with the current stretch, never below 12%
                    val dampening = (1f - (abs(currentOffset) / (maxStretch * 1.4f))).coerceIn(0.12f, 1f)
                    // With maxStretch 140, the denominator is 196. At an offset of 98 the
                    // dampening is 0.5, so a leftover 40 px adds 40 × 0.35 × 0.5 = 7, which gives
                    // 105.
                    val nextOffset = currentOffset + (available.y * stretchFactor * dampening)
                    
                    val dampenedOffset = nextOffset.coerceIn(-maxStretch, maxStretch)
                    
                    // Trigger micro-boundary thud haptic tick when bouncing beyond 45% of maxStretch threshold
                    if (!hasTriggeredBoundaryHaptic && abs(dampenedOffset) > (maxStretch * 0.45f)) {
                        hasTriggeredBoundaryHaptic = true
                        VeloRixHaptics.elasticBoundaryTick(context)
                    }
                    
                    scope.launch {
                        overscrollOffsetY.snapTo(dampenedOffset)
                    }
                    // The entire leftover delta is reported as consumed, so an outer scroll parent
                    // receives none of it.
                    return Offset(0f, available.y)
                }
                return Offset.Zero
            }

            /**
             * When the layer is stretched, this suspends until the spring reaches zero before the
             * fling continues. It returns zero velocity, so the child still receives the whole
             * fling.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                if (overscrollOffsetY.value != 0f) {
                    // Reset haptic threshold boundaries
                    hasTriggeredBoundaryHaptic = false
                    // Animate overscroll back to zero with a spring of moderate damping
                    overscrollOffsetY.animateTo(
                        targetValue = 0f,
                        animationSpec = spring(dampingRatio = 0.5f, stiffness = 400f)
                    )
                    return Velocity.Zero
                }
                return Velocity.Zero
            }

            /**
             * If a stretch remains after the fling ends, it springs back the same way and consumes
             * no leftover velocity.
             */
            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                if (overscrollOffsetY.value != 0f) {
                    // Reset haptic threshold boundaries
                    hasTriggeredBoundaryHaptic = false
                    // Animate overscroll back to zero with a spring of moderate damping
                    overscrollOffsetY.animateTo(
                        targetValue = 0f,
                        animationSpec = spring(dampingRatio = 0.5f, stiffness = 400f)
                    )
                    return Velocity.Zero
                }
                return Velocity.Zero
            }
        }
    }

    // The offset is read inside the layer block, so each snapTo or animation frame updates the
    // transform without recomposing the content.
    this.nestedScroll(nestedScrollConnection).graphicsLayer {
        val offset = overscrollOffsetY.value
        translationY = offset
        
        // Scale slightly with the stretch distance
        val scaleChange = (abs(offset) / 900f) * 0.12f
        // At the full 140 px stretch, the scale change is 140 / 900 × 0.12 ≈ 0.019, so scaleY is
        // about 1.019.
        scaleY = 1f + scaleChange
        
        // Anchor at the top when stretched downward, at the bottom when stretched upward
        transformOrigin = TransformOrigin(
            pivotFractionX = 0.5f,
            pivotFractionY = if (offset >= 0f) 0f else 1f
        )
    }
}
