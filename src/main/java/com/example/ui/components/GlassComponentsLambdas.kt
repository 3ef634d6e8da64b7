/*
 * Keeps one composable lambda that draws the Material 3 bottom sheet drag handle in white at 30%
 * alpha; the opt-in is needed because that API is marked experimental.
 */
package com.example.ui.components

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Drag handle drawn in a translucent white for glass bottom sheets.
object GlassComponentsLambdas {
    @OptIn(ExperimentalMaterial3Api::class)
    internal val dragHandle: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle(color = Color.White.copy(alpha = 0.3f))
    }
}
