/*
 * Builds pieces of a slot-picking dialog in Jetpack Compose. AssignedSlotContent shows a
 * participant who already holds a slot and offers a Pay button. That button runs the caller's
 * primary callback when one exists and otherwise the fallback. CloseIcon draws a small tinted
 * close glyph for a dismiss control. onSlotTapped gives haptic and sound feedback before passing
 * the tapped index and shared selection state to selectSlot.
 */
package com.example.ui.components

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.audio.SoundEffectManager
import com.example.data.model.TournamentParticipant

/**
 * The tint comes from the caller, so the same 16dp glyph can match whatever background it sits on.
 */
@Composable
private fun CloseIcon(tint: Color) {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close",
        modifier = Modifier.size(16.dp),
        tint = tint
    )
}

/**
 * It extends ColumnScope, so it can only be placed inside a Column. onPrimary is nullable, so
 * callers without a dedicated pay action still get a working button through onFallback.
 */
@Composable
private fun ColumnScope.AssignedSlotContent(
    participant: TournamentParticipant,
    onPrimary: (() -> Unit)?,
    onFallback: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Weight 1 gives this column all the width left after the button, so long names wrap
        // instead of pushing the button out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "ALREADY REGISTERED",
                color = Color(0xFF10B981),
                fontSize = 10.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.sp
            )
            // Both values come straight from participant: slot 4 and name Ace give "You are
            // assigned Slot #4 (Ace)".
            Text(
                text = "You are assigned Slot #${participant.slotNumber} (${participant.inGameName})",
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Button(
            onClick = {
                // The primary action wins when one is given
                if (onPrimary != null) onPrimary() else onFallback()
            },
            shape = RoundedCornerShape(100.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF10B981),
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
        ) {
            Text(text = "Pay", fontSize = 12.sp, fontWeight = FontWeight.Black)
        }
    }
}

/**
 * The tap cue and the sound always fire before selectSlot receives index and the shared
 * selectedSlot state.
 */
private fun onSlotTapped(feedback: HapticFeedback, context: Context, index: Int, selectedSlot: MutableIntState) {
    feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    // The context is needed to obtain the SoundEffectManager instance, and 0.8f is passed
    // unchanged to playDow.
    SoundEffectManager.getInstance(context).playDow(0.8f)
    selectSlot(selectedSlot, index)
}
