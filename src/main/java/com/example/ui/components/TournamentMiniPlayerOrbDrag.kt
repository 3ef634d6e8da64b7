/*
 * Handles drags on the minimized side orb. Drag deltas add up in orbDragX and orbDragY. On
 * release, a pull of more than 35 px left or up brings back the full mini player with a haptic
 * tick. Both offsets go back to zero after every end or cancel, so each gesture starts from the
 * origin.
 */
package com.example.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun detectOrbDrag(
    scope: PointerInputScope,
    haptic: HapticFeedback,
    orbDragX: MutableFloatState,
    orbDragY: MutableFloatState,
    isMinimizedToSideOrb: MutableState<Boolean>
) {
    scope.detectDragGestures(
        onDragEnd = {
            if (orbDragX.floatValue < -35f || orbDragY.floatValue < -35f) {
                // Return to Maximized mini player
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                isMinimizedToSideOrb.value = false
            }
            orbDragX.floatValue = 0f
            orbDragY.floatValue = 0f
        },
        onDragCancel = {
            orbDragX.floatValue = 0f
            orbDragY.floatValue = 0f
        },
        onDrag = { change, dragAmount ->
            change.consume()
            orbDragX.floatValue = orbDragX.floatValue + dragAmount.x
            orbDragY.floatValue = orbDragY.floatValue + dragAmount.y
        }
    )
}
