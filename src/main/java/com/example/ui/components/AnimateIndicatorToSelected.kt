/*
 * Springs the indicator Animatable toward the index held in a Compose State, with the same spring
 * as animateIndicatorToIndex.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.State

private suspend fun animateIndicatorToSelected(indicatorIndexAnim: Animatable<Float, AnimationVector1D>, selectedIndex: State<Int>) {
    // The State is read once, at call time; a later change to selectedIndex does not retarget this
    // animation, so the caller must call again.
    indicatorIndexAnim.animateTo(
        selectedIndex.value.toFloat(),
        spring(dampingRatio = 0.78f, stiffness = 420f)
    )
}
