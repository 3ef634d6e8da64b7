/*
 * Turns a drag on the expanded mini player into one action, chosen on release from the summed
 * offsets. Down minimizes it to the side orb, and up opens the active tournament. Right skips to
 * the previous joined tournament, and left to the next. Offsets add up in onDrag and reset to zero
 * after every end or cancel.
 */
package com.example.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.data.model.Tournament
import kotlin.math.abs

internal suspend fun detectMiniPlayerDrag(
    scope: PointerInputScope,
    haptic: HapticFeedback,
    onTournamentClick: (String) -> Unit,
    activeTournament: Tournament,
    totalJoinedCount: Int,
    onSkipPrev: () -> Unit,
    onSkipNext: () -> Unit,
    dragOffsetY: MutableFloatState,
    dragOffsetX: MutableFloatState,
    isMinimizedToSideOrb: MutableState<Boolean>
) {
    scope.detectDragGestures(
        onDragEnd = {
            if (dragOffsetY.floatValue > 28f && abs(dragOffsetY.floatValue) > abs(dragOffsetX.floatValue)) {
                // Swipe Down -> Minimize mini player to side orb
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                isMinimizedToSideOrb.value = true
            } else if (dragOffsetY.floatValue < -42f && abs(dragOffsetY.floatValue) > abs(dragOffsetX.floatValue)) {
                // Swipe Up -> Open the tournament
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onTournamentClick(activeTournament.id)
            } else if (dragOffsetX.floatValue > 65f && totalJoinedCount > 1) {
                // Swipe Right -> Previous Joined Tournament
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                onSkipPrev()
            } else if (dragOffsetX.floatValue < -65f && totalJoinedCount > 1) {
                // Swipe Left -> Next Joined Tournament
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                onSkipNext()
            }
            dragOffsetX.floatValue = 0f
            dragOffsetY.floatValue = 0f
        },
        onDragCancel = {
            dragOffsetX.floatValue = 0f
            dragOffsetY.floatValue = 0f
        },
        onDrag = { change, dragAmount ->
            change.consume()
            dragOffsetX.floatValue = dragOffsetX.floatValue + dragAmount.x
            dragOffsetY.floatValue = dragOffsetY.floatValue + dragAmount.y
        }
    )
}
