/*
 * Draws one of two rounded Card layouts inside an animated content transition and passes nearly
 * every parameter on to a body function that renders the Card's contents. Mutable holders such as
 * selectedSlot, step and the Boolean flags are passed by reference, so the body functions read and
 * write the same state the caller owns. This composable keeps no state of its own, and each
 * recomposition rebuilds the layout from its arguments. It is an extension on
 * AnimatedContentScope, so it can only be called inside an AnimatedContent content block.
 */
package com.example.ui.components

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant
import com.example.data.model.User

// Animated content that draws the slot picker window (variant 0) or the wallet
// deduction bottom sheet (any other variant).
@Composable
fun AnimatedContentScope.SlotPickerModalContent(
    containerColor: Color, isDark: Boolean, participant: TournamentParticipant, index: Int, colorA: Long, colorB: Long, feedback: HapticFeedback, user: User, context: Context, colorC: Long, colorD: Long, onAction: () -> Unit, tournament: Tournament, amount: Double, colorE: Long, onBack: () -> Unit, bookings: Map<*, *>, selectedSlot: MutableIntState, state1: MutableState<Boolean>, state2: MutableState<Boolean>, state3: MutableState<Boolean>, state4: MutableState<Boolean>, state5: MutableState<Boolean>, step: MutableIntState, sheetColor: Long, isCompact: Boolean, onConfirm: () -> Unit, onSubmit: (Int, Int, Int, Int, Int) -> Unit, ratioA: Double, ratioB: Double, ratioC: Double, ratioD: Double, ratioE: Double, state7: MutableState<Boolean>, state8: MutableState<Boolean>, state9: MutableState<Boolean>, variant: Int
) {
    // Only exactly 0 selects the window. Every other value, including negative ones, falls through
    // to the bottom sheet.
    if (variant == 0) {
        // The outer padding keeps the window away from the screen edges, while the Card is centred
        // within what remains.
        Box(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 20.dp),
            contentAlignment = Alignment.Center
        ) {
            // fillMaxWidth followed by widthIn(max = 480.dp) means that on a 360dp screen the card
            // is 328dp wide after the 16dp side padding, while on wide screens it stops at 480dp.
            // Height is only capped at 660dp, so the card wraps shorter content. The clip repeats
            // the 26dp shape so children cannot draw past the rounded corners.
            Card(
                shape = RoundedCornerShape(26.dp),
                colors = CardDefaults.cardColors(containerColor = containerColor),
                border = BorderStroke(
                    1.dp,
                    Brush.verticalGradient(
                        listOf(
                            if (isDark) Color.White.copy(alpha = 0.28f) else Color.Black.copy(alpha = 0.14f),
                            if (isDark) Color.White.copy(alpha = 0.08f) else Color.Black.copy(alpha = 0.06f),
                            Color.Transparent
                        )
                    )
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 480.dp)
                    .heightIn(max = 660.dp)
                    .clip(RoundedCornerShape(26.dp))
                    .testTag("slot_picker_window_dialog")
            ) {
                // this@Card is the Card's ColumnScope, which lets the body use column-only
                // modifiers. The window body receives bookings, participant and state5 but none of
                // the ratios.
                slotPickerWindowBody(isDark, participant, index, colorA, colorB, feedback, user, context, colorC, colorD, onAction, tournament, amount, colorE, onBack, bookings, selectedSlot, state1, state2, state3, state4, state5, step, this@Card)
            }
        }
    } else {
        // The sheet is pinned to the bottom edge and lifted above the system navigation bar.
        Box(
            modifier = Modifier.fillMaxSize().navigationBarsPadding(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Only the top corners are rounded so the sheet sits flush with the bottom edge. Width
            // is capped at 520dp and height is not capped.
            Card(
                shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
                colors = CardDefaults.cardColors(containerColor = containerColor),
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 520.dp)
                    .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                    .testTag("wallet_deduction_bottom_sheet")
            ) {
                // Arguments are positional and in a different order from the window body, with
                // state2 passed late. Any reordering must match the slotPickerSheetBody signature
                // exactly.
                slotPickerSheetBody(isDark, sheetColor, isCompact, colorC, colorD, feedback, onConfirm, onSubmit, tournament, context, step, onAction, colorA, colorE, selectedSlot, state1, state3, state4, ratioA, ratioB, ratioC, amount, ratioD, ratioE, state2, state7, state8, state9, onBack, this@Card)
            }
        }
    }
}
