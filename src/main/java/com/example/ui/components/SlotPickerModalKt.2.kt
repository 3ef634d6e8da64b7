/*
 * Holds the pieces of a slot-joining form: change handlers that write user input into Compose
 * state holders passed in by the caller, tinted outline icons, and the join button's contents. The
 * caller owns all state, and these functions only assign to it so recomposition shows the change.
 * The join handler fills missing name and ID values, marks the form confirmed, clears the error,
 * plays a sound, and finally moves the step to 1.
 */
package com.example.ui.components

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.audio.SoundEffectManager
import com.example.data.model.User

// Editing the player name clears any shown error.
private fun onPlayerNameChange(
    playerName: MutableState<String>,
    error: MutableState<String?>,
    it: String
) {
    playerName.value = it
    error.value = null
}

/**
 * With a null contentDescription, accessibility services skip the icon; the same holds for the
 * other icons here.
 */
@Composable
private fun PersonIcon(tint: Color) {
    Icon(
        imageVector = Icons.Outlined.Person,
        contentDescription = null,
        tint = tint
    )
}

// Only digits are kept in the Free Fire ID; editing it clears any shown error.
private fun onFreeFireIdChange(
    freeFireId: MutableState<String>,
    error: MutableState<String?>,
    it: String
) {
    // For example, "12a-34" is stored as "1234".
    freeFireId.value = it.filter { c -> c.isDigit() }
    error.value = null
}

@Composable
private fun ShieldIcon(tint: Color) {
    Icon(
        imageVector = Icons.Outlined.Shield,
        contentDescription = null,
        tint = tint
    )
}

/**
 * Unlike the name and ID handlers, editing the note leaves the error state alone.
 */
private fun onNoteChange(note: MutableState<String>, it: String) {
    note.value = it
}

@Composable
private fun GroupsIcon(tint: Color) {
    Icon(
        imageVector = Icons.Outlined.Groups,
        contentDescription = null,
        tint = tint
    )
}

/**
 * Flips the current value, while onConfirmedChange sets a given one.
 */
private fun onConfirmedToggle(confirmed: MutableState<Boolean>) {
    confirmed.value = !confirmed.value
}

private fun onConfirmedChange(confirmed: MutableState<Boolean>, z: Boolean) {
    confirmed.value = z
}

// Fills blank or too short fields with defaults, then moves on to the next step.
private fun onJoinClick(
    haptic: HapticFeedback,
    user: User?,
    context: Context,
    playerName: MutableState<String>,
    freeFireId: MutableState<String>,
    confirmed: MutableState<Boolean>,
    error: MutableState<String?>,
    step: MutableIntState
) {
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    if (playerName.value.isBlank()) {
        playerName.value = user?.username ?: "Player1"
    }
    // A five-digit ID such as "12345" fails the length check and is replaced as well.
    if (freeFireId.value.isBlank() || freeFireId.value.length < 6) {
        // The literal applies both when user is null and when the stored ID is blank.
        freeFireId.value = user?.freeFireId?.ifBlank { "51839201" } ?: "51839201"
    }
    confirmed.value = true
    error.value = null
    SoundEffectManager.getInstance(context).playDow(0.9f)
    // The step changes last, so the next step reads filled fields, confirmed true and no error.
    step.intValue = 1
}

/**
 * The RowScope receiver means this must be called inside a Row; slotNumber 3 gives the label "JOIN
 * TOURNAMENT • SLOT #3".
 */
@Composable
private fun RowScope.JoinButtonContent(tint: Color, slotNumber: Int) {
    Icon(
        imageVector = Icons.Outlined.ReceiptLong,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = tint
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = "JOIN TOURNAMENT • SLOT #$slotNumber",
        fontSize = 13.5.sp,
        fontWeight = FontWeight.Black,
        color = tint
    )
}
