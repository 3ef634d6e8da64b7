/*
 * Holds the helpers for a tournament join modal: icon and button-content composables, tap
 * feedback, and the join flow. The join flow works on Compose state holders that the caller owns
 * and passes in. confirmJoin marks the request as verifying, clears any earlier error and calls
 * onJoin with the trimmed form fields. onJoin's callback goes to onJoinResult. On success,
 * onJoinResult builds a pass code, marks the user as joined, refreshes the widget and moves the
 * step to 2. On failure it stores an error message. resetStep sets the step back to 0.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.ConfirmationNumber
import androidx.compose.material3.CircularProgressIndicator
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
import com.example.data.model.Tournament
import com.example.service.VeloRixHyperOSWidgetProvider
import com.example.util.VeloRixHaptics

/**
 * Puts the flow back at step 0, the step that onJoinResult leaves when it advances to 2 after a
 * successful join.
 */
fun resetStep(stepState: MutableIntState) {
    setStep(stepState, 0)
}

/**
 * An 18dp back arrow with a "Back" content description, so screen readers can announce it.
 */
@Composable
fun BackIcon(tint: Color) {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        modifier = Modifier.size(18.dp),
        tint = tint
    )
}

/**
 * A 16dp close icon, slightly smaller than the back arrow, labelled "Close" for accessibility.
 */
@Composable
fun CloseIcon(tint: Color) {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "Close",
        modifier = Modifier.size(16.dp),
        tint = tint
    )
}

/**
 * Plays a light haptic tick and then a sound at 0.85 volume before running onTap, so the feedback
 * starts before whatever the tap triggers.
 */
fun onTapFeedback(feedback: HapticFeedback, context: android.content.Context, onTap: () -> Unit) {
    feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    SoundEffectManager.getInstance(context).playDow(0.85f)
    onTap()
}

fun confirmJoin(
    feedback: HapticFeedback,
    lowBalance: Boolean,
    onShowWalletSheet: (() -> Unit)?,
    onJoin: (Int, String, String, String, (Boolean, String) -> Unit) -> Unit,
    verifyingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    slotState: MutableIntState,
    gamerState: MutableState<String>,
    teamState: MutableState<String>,
    contactState: MutableState<String>,
    tournament: Tournament,
    context: android.content.Context,
    passCodeState: MutableState<String>,
    joinedState: MutableState<Boolean>,
    stepState: MutableIntState
) {
    feedback.performHapticFeedback(HapticFeedbackType.LongPress)
    // The wallet sheet is opened on low balance, and the join request is sent either way.
    if (lowBalance && onShowWalletSheet != null) {
        onShowWalletSheet()
    }
    // Verifying is set before onJoin runs, so ConfirmButtonContent shows the spinner at once.
    // Clearing the error keeps an earlier failure message from staying visible during a retry.
    setVerifying(verifyingState, true)
    setErrorMessage(errorState, null)
    // Fields are trimmed before sending, so " Ace " goes out as "Ace". The result comes back
    // through the callback, which may run later, so the result handling lives in onJoinResult.
    onJoin(
        selectedSlot(slotState),
        gamerTag(gamerState).trim(),
        teamName(teamState).trim(),
        contactInfo(contactState).trim()
    ) { success, msg ->
        onJoinResult(
            tournament, context, feedback, verifyingState, slotState, passCodeState,
            joinedState, stepState, errorState, success, msg
        )
    }
}

fun onJoinResult(
    tournament: Tournament,
    context: android.content.Context,
    feedback: HapticFeedback,
    verifyingState: MutableState<Boolean>,
    slotState: MutableIntState,
    passCodeState: MutableState<String>,
    joinedState: MutableState<Boolean>,
    stepState: MutableIntState,
    errorState: MutableState<String?>,
    success: Boolean,
    msg: String
) {
    // Verifying is cleared before branching, so the spinner stops whether the join succeeded or
    // failed.
    setVerifying(verifyingState, false)
    if (success) {
        // The slot is read from state when the result arrives. For example, displayTournamentId 42
        // and slot 7 give "PASS-42-SLOT-7".
        val generatedCode = "PASS-${tournament.displayTournamentId}-SLOT-${selectedSlot(slotState)}"
        setPassCode(passCodeState, generatedCode)
        VeloRixHaptics.tournamentJoinedSuccess(context, feedback)
        setJoined(joinedState, true)
        // The widget refresh runs only after joined is set true, and before the step moves to 2.
        VeloRixHyperOSWidgetProvider.triggerWidgetUpdate(context)
        setStep(stepState, 2)
    } else {
        // A blank server message, such as "" or "  ", is replaced by the fallback text, so the
        // user always sees a reason.
        setErrorMessage(errorState, msg.ifBlank { "Transaction could not be completed. Please ensure adequate funds in wallet." })
    }
}

@Composable
fun RowScope.ConfirmButtonContent(
    tint: Color,
    lowBalance: Boolean,
    onShowWalletSheet: (() -> Unit)?,
    verifyingState: MutableState<Boolean>
) {
    if (isVerifying(verifyingState)) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = tint, strokeWidth = 2.dp)
        Spacer(modifier = Modifier.width(8.dp))
        Text("VERIFYING ON SERVER...", fontSize = 13.sp, fontWeight = FontWeight.Bold)
    } else {
        Icon(Icons.Outlined.CheckCircle, null, modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(8.dp))
        // The insufficient-balance label appears only when there is no wallet sheet to open. When
        // a sheet callback exists, the confirm label stays, because confirmJoin opens the sheet
        // itself.
        val text = if (lowBalance && onShowWalletSheet == null) "INSUFFICIENT BALANCE (ADD FUNDS)" else "CONFIRM & JOIN TOURNAMENT"
        Text(text, fontSize = 13.sp, fontWeight = FontWeight.Black)
    }
}

/**
 * When a wallet sheet callback is given, a click opens only the sheet and onJoin is never called.
 * Joining happens only when there is no sheet callback.
 */
fun onButtonClick(onShowWalletSheet: (() -> Unit)?, onJoin: () -> Unit) {
    if (onShowWalletSheet != null) {
        onShowWalletSheet()
    } else {
        onJoin()
    }
}

@Composable
fun RowScope.ViewPassButtonContent(tint: Color) {
    Icon(Icons.Outlined.ConfirmationNumber, null, modifier = Modifier.size(16.dp), tint = tint)
    Spacer(modifier = Modifier.width(6.dp))
    Text("VIEW PASS", color = tint, fontSize = 12.sp, fontWeight = FontWeight.Black)
}

private fun setSelectedSlot(slotState: MutableIntState, value: Int) {
    slotState.intValue = value
}

private fun setGamerTag(gamerState: MutableState<String>, value: String) {
    gamerState.value = value
}

private fun setTeamName(teamState: MutableState<String>, value: String) {
    teamState.value = value
}

private fun setContactInfo(contactState: MutableState<String>, value: String) {
    contactState.value = value
}

private fun setErrorMessage(errorState: MutableState<String?>, value: String?) {
    errorState.value = value
}

/**
 * Step values used here are 0 (start, set by resetStep) and 2 (after a successful join).
 */
private fun setStep(stepState: MutableIntState, value: Int) {
    stepState.intValue = value
}

private fun setPassCode(passCodeState: MutableState<String>, value: String) {
    passCodeState.value = value
}

/**
 * Returns its argument unchanged, so 5 gives 5.
 */
fun identityInt(i: Int) = i
