/*
 * Suspends while a shared float Animatable springs toward an integer index, so an indicator glides
 * between slots.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

private suspend fun animateIndicatorToIndex(indicatorIndexAnim: Animatable<Float, AnimationVector1D>, targetIndex: Int) {
    // animateTo cancels any animation already running on this Animatable, so a new target
    // interrupts the old one; damping below 1 allows slight overshoot.
    indicatorIndexAnim.animateTo(
        targetIndex.toFloat(),
        spring(dampingRatio = 0.78f, stiffness = 420f)
    )
}
