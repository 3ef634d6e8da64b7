/*
 * Moves the indicator Animatable to a position at once, with no animation.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private suspend fun snapIndicatorTo(indicatorIndexAnim: Animatable<Float, AnimationVector1D>, newIndex: Float) {
    // snapTo cancels any running spring and accepts fractional positions, such as 1.5 between
    // indices 1 and 2.
    indicatorIndexAnim.snapTo(newIndex)
}
