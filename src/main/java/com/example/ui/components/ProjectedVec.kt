/*
 * Pairs a projected 2D offset with the point's depth and scale.
 */
package com.example.ui.components

import androidx.compose.ui.geometry.Offset

internal data class ProjectedVec(
    val offset: Offset,
    val z: Float,
    val scale: Float
)
