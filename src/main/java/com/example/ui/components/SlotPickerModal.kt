/*
 * Shows a modal dialog for booking a tournament slot. It derives theme colors, the slot limit, the
 * user's existing booking and the entry-fee figures from its inputs, and holds all form and step
 * state. It passes those values, with a setter lambda for each, to SlotPickerModalContent, which
 * reads and writes this function's state through them. Remembered starting values are computed
 * once, on first composition.
 */
package com.example.ui.components

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.ConfirmationNumber
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.audio.SoundEffectManager
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant
import com.example.data.model.User
import com.example.data.repository.REFERRAL_SHARE_OF_FEE
import com.example.service.VeloRixHyperOSWidgetProvider
import com.example.util.VeloRixHaptics
import kotlin.math.min

/**
 * onConfirmSlot receives the chosen slot, name, id and team name (which the window's team field
 * edits) plus an onResult callback taking a success flag and a message, through which
 * the booking outcome comes back.
 */
@Composable
fun SlotPickerModal(
    tournament: Tournament,
    user: User?,
    occupiedParticipants: List<TournamentParticipant>,
    selectedSlot: Int = 0,
    onDismiss: () -> Unit,
    onPrimaryAction: (() -> Unit)? = null,
    onSecondaryAction: (() -> Unit)? = null,
    onConfirmSlot: (slot: Int, ign: String, uid: String, teamName: String, onResult: (Boolean, String) -> Unit) -> Unit
) {
    val haptic = LocalHapticFeedback.current
    val context = LocalContext.current

    // Theme-aware colors
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val tModalBg = Color(if (isDark) 0xEB000000 else 0xF8FFFFFF)
    val tTextPrimary = if (isDark) Color.White else Color(0xFF0F172A)
    val tTextSecondary = Color(if (isDark) 0xFFA1A1AA else 0xFF475569)
    val tCardBgActiveOk = Color(if (isDark) 0xFF101010 else 0xFFF1F5F9)
    val tCardBg = if (isDark) Color.White.copy(alpha = 0.1f) else Color.Black.copy(alpha = 0.08f)
    val tTextDark = if (isDark) Color.White else Color(0xFF0F172A)
    val tBaseDark = if (isDark) Color.Black else Color.White

    // At most 25 slots are offered
    val numPlayers = tournament.maxSlots
    // For example, maxSlots 48 gives 25 slots and maxSlots 12 gives 12.
    val maxNum = if (numPlayers <= 25) tournament.maxSlots else 25

    // Mapping occupied slot to participant
    val occupiedMap = remember(occupiedParticipants) {
        // If two participants share a slot number, associateBy keeps the last one; the map is
        // rebuilt only when the list changes.
        occupiedParticipants.associateBy { it.slotNumber }
    }

    // Find my joined record if any
    val existingJoinedRecord = remember(occupiedParticipants, user?.id) {
        // With no user or a blank id there is no existing booking, so a blank userId in the list
        // never matches.
        if (user?.id.isNullOrBlank()) {
            null
        } else {
            occupiedParticipants.firstOrNull { it.userId == user?.id }
        }
    }

    // Modal state
    var selectedSlotState by remember {
        // The user's booked slot comes first, then the lowest free slot in 1..maxNum, then 1 when
        // every slot is taken; remember has no keys, so later list changes do not move it.
        mutableIntStateOf(
            existingJoinedRecord?.slotNumber ?: (1..maxNum).firstOrNull { it !in occupiedMap.keys } ?: 1
        )
    }

    // Form Fields state
    var inGameName by remember { mutableStateOf(user?.inGameName?.ifBlank { user.username } ?: "") }
    // A blank stored id counts as missing; the player types it in.
    var freeFireId by remember { mutableStateOf(user?.freeFireId?.takeIf { it.isNotBlank() } ?: "") }
    var teamName by remember { mutableStateOf("") }
    var agreeRules by remember { mutableStateOf(true) }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    var isLoading by remember { mutableStateOf(false) }

    // Current step; starts on 2 when the user already holds a slot
    var step by remember { mutableIntStateOf(if (existingJoinedRecord != null) 2 else 0) }

    // Ticket id for an already booked slot
    var ticketId by remember {
        // For game "Free Fire" and slot 7 this gives "TKT-FR-7-ACTIVE"; without a booking it stays
        // empty until setTicketId fills it.
        mutableStateOf(
            if (existingJoinedRecord != null) {
                "TKT-${tournament.game.take(2).uppercase()}-${existingJoinedRecord.slotNumber}-ACTIVE"
            } else {
                ""
            }
        )
    }
    var showSuccess by remember { mutableStateOf(false) }

    // Fee checks; referral earnings cover at most 20% of the entry fee
    val currentEntryFee = tournament.entryFee
    val userBalance = user?.balance ?: 0.0
    val referralEarnings = user?.referralEarnings ?: 0.0
    // Example: fee 50 and referral earnings 15 give a discount of min(15, 10) = 10 and a final fee
    // of 40; with balance 30 the balance after paying clamps to 0.
    val referralDiscount = min(referralEarnings, currentEntryFee * REFERRAL_SHARE_OF_FEE)
    val finalEntryFee = (currentEntryFee - referralDiscount).coerceAtLeast(0.0)
    val afterPayBal = (userBalance - finalEntryFee).coerceAtLeast(0.0)
    // Only the capped discount is deducted, so the balance must cover the rest: fee 50, balance 30
    // and earnings 15 give 30 < 40, so the balance is insufficient; a free tournament never is.
    val isInsufficientBal = currentEntryFee > 0 && userBalance < finalEntryFee

    // The dialog cannot be dismissed while a booking is in progress
    val handleClose = remember(onDismiss) {
        {
            // isLoading is read when the lambda runs, so its current value gates dismissal even
            // though remember is keyed only on onDismiss.
            if (!isLoading) onDismiss()
        }
    }
    // Back presses and outside taps are ignored while loading, and turning off the platform
    // default width lets the content size itself.
    val dialogProperties = DialogProperties(
        dismissOnBackPress = !isLoading,
        dismissOnClickOutside = !isLoading,
        usePlatformDefaultWidth = false
    )

    Dialog(
        onDismissRequest = handleClose,
        properties = dialogProperties
    ) {
        // Every state value is passed with a setter writing back to this function's state, so
        // changes made in the content recompose this function and refresh the derived values.
        SlotPickerModalContent(
            showSuccess = showSuccess,
            setShowSuccess = { showSuccess = it },
            step = step,
            setStep = { step = it },
            tModalBg = tModalBg,
            isDark = isDark,
            existingJoinedRecord = existingJoinedRecord,
            maxNum = maxNum,
            tTextPrimary = tTextPrimary,
            tCardBgActiveOk = tCardBgActiveOk,
            haptic = haptic,
            user = user,
            context = context,
            tTextDark = tTextDark,
            tBaseDark = tBaseDark,
            onDismiss = handleClose,
            tournament = tournament,
            currentEntryFee = currentEntryFee,
            tTextSecondary = tTextSecondary,
            onPrimaryAction = onPrimaryAction,
            occupiedMap = occupiedMap,
            selectedSlotState = selectedSlotState,
            setSelectedSlotState = { selectedSlotState = it },
            inGameName = inGameName,
            setInGameName = { inGameName = it },
            errorMsg = errorMsg,
            setErrorMsg = { errorMsg = it },
            freeFireId = freeFireId,
            setFreeFireId = { freeFireId = it },
            teamName = teamName,
            setTeamName = { teamName = it },
            agreeRules = agreeRules,
            setAgreeRules = { agreeRules = it },
            tCardBg = tCardBg,
            isInsufficientBal = isInsufficientBal,
            onSecondaryAction = onSecondaryAction,
            onConfirmSlot = onConfirmSlot,
            referralDiscount = referralDiscount,
            referralEarnings = referralEarnings,
            userBalance = userBalance,
            finalEntryFee = finalEntryFee,
            afterPayBal = afterPayBal,
            isLoading = isLoading,
            setIsLoading = { isLoading = it },
            ticketId = ticketId,
            setTicketId = { ticketId = it }
        )
    }
}

/**
 * The body of the SlotPickerModal dialog. Each value comes with its setter; they become the state
 * holders the step bodies read and write, so every write lands in SlotPickerModal's state. The
 * current step picks the body (0 the slot window, 1 the wallet deduction sheet, 2 the ticket), and
 * confetti bursts once a join succeeds (showSuccess). The sheet's confirm goes to onConfirmSlot
 * with the team name typed in the window (teamName); its answer runs the sheet's own handlers,
 * then onJoinResult: pass code, success haptics, joined flag, widget refresh and step 2, or the
 * error. A join answers with no room password, so the ticket's password stays empty.
 */
@Composable
fun SlotPickerModalContent(
    showSuccess: Boolean,
    setShowSuccess: (Boolean) -> Unit,
    step: Int,
    setStep: (Int) -> Unit,
    tModalBg: Color,
    isDark: Boolean,
    existingJoinedRecord: TournamentParticipant?,
    maxNum: Int,
    tTextPrimary: Color,
    tCardBgActiveOk: Color,
    haptic: HapticFeedback,
    user: User?,
    context: Context,
    tTextDark: Color,
    tBaseDark: Color,
    onDismiss: () -> Unit,
    tournament: Tournament,
    currentEntryFee: Double,
    tTextSecondary: Color,
    onPrimaryAction: (() -> Unit)?,
    occupiedMap: Map<Int, TournamentParticipant>,
    selectedSlotState: Int,
    setSelectedSlotState: (Int) -> Unit,
    inGameName: String,
    setInGameName: (String) -> Unit,
    errorMsg: String?,
    setErrorMsg: (String?) -> Unit,
    freeFireId: String,
    setFreeFireId: (String) -> Unit,
    teamName: String,
    setTeamName: (String) -> Unit,
    agreeRules: Boolean,
    setAgreeRules: (Boolean) -> Unit,
    tCardBg: Color,
    isInsufficientBal: Boolean,
    onSecondaryAction: (() -> Unit)?,
    onConfirmSlot: (slot: Int, ign: String, uid: String, teamName: String, onResult: (Boolean, String) -> Unit) -> Unit,
    referralDiscount: Double,
    referralEarnings: Double,
    userBalance: Double,
    finalEntryFee: Double,
    afterPayBal: Double,
    isLoading: Boolean,
    setIsLoading: (Boolean) -> Unit,
    ticketId: String,
    setTicketId: (String) -> Unit
) {
    val joinedState = rememberHoistedState(showSuccess, setShowSuccess)
    val stepState = rememberHoistedIntState(step, setStep)
    val slotState = rememberHoistedIntState(selectedSlotState, setSelectedSlotState)
    val ignState = rememberHoistedState(inGameName, setInGameName)
    val errorState = rememberHoistedState(errorMsg, setErrorMsg)
    val charIdState = rememberHoistedState(freeFireId, setFreeFireId)
    val teamState = rememberHoistedState(teamName, setTeamName)
    val agreedState = rememberHoistedState(agreeRules, setAgreeRules)
    val loadingState = rememberHoistedState(isLoading, setIsLoading)
    val ticketState = rememberHoistedState(ticketId, setTicketId)
    val passwordState = remember { mutableStateOf("") }
    val onPaymentSuccess: (String, String, Int, (String, String) -> Unit, (String) -> Unit) -> Unit =
        { name, uid, slot, onSuccess, onError ->
            onConfirmSlot(slot, name, uid, teamState.value) { ok, msg ->
                if (ok) onTapFeedback(haptic, context) { onSuccess(msg, passwordState.value) } else onError(msg)
                onJoinResult(tournament, context, haptic, loadingState, slotState, ticketState, joinedState, stepState, errorState, ok, msg)
            }
        }

    Box(modifier = Modifier.fillMaxSize()) {
        AnimatedContent(targetState = step, label = "slot_picker_step") { variant ->
            SlotPickerStepBody(
                tModalBg, isDark, existingJoinedRecord, maxNum, tTextPrimary, tCardBgActiveOk, haptic, user, context,
                tTextDark, tBaseDark, onDismiss, tournament, currentEntryFee, tTextSecondary, onPrimaryAction ?: {},
                occupiedMap, slotState, ignState, errorState, charIdState, teamState, agreedState, stepState, tCardBg,
                isInsufficientBal, onSecondaryAction, onPaymentSuccess, referralDiscount, referralEarnings, userBalance,
                finalEntryFee, afterPayBal, loadingState, ticketState, passwordState, variant
            )
        }
        ConfettiAnimation(modifier = Modifier.fillMaxSize(), trigger = showSuccess)
    }
}

/**
 * A holder over a value its caller owns: reads give the value of the latest composition, writes go
 * to the caller's setter (and show on the next composition).
 */
private class HoistedState<T>(private val read: () -> T, private val write: (T) -> Unit) : MutableState<T> {
    override var value: T
        get() = read()
        set(newValue) = write(newValue)

    override fun component1(): T = value
    override fun component2(): (T) -> Unit = { value = it }
}

private class HoistedIntState(private val read: () -> Int, private val write: (Int) -> Unit) : MutableIntState {
    override var intValue: Int
        get() = read()
        set(newValue) = write(newValue)

    override fun component1(): Int = intValue
    override fun component2(): (Int) -> Unit = { intValue = it }
}

/** One holder per call site, kept across compositions, so remembered lambdas below keep working. */
@Composable
private fun <T> rememberHoistedState(value: T, setValue: (T) -> Unit): MutableState<T> {
    val current = rememberUpdatedState(value)
    val setter = rememberUpdatedState(setValue)
    return remember { HoistedState({ current.value }, { setter.value(it) }) }
}

@Composable
private fun rememberHoistedIntState(value: Int, setValue: (Int) -> Unit): MutableIntState {
    val current = rememberUpdatedState(value)
    val setter = rememberUpdatedState(setValue)
    return remember { HoistedIntState({ current.value }, { setter.value(it) }) }
}

/*
 * Draws one of two rounded Card layouts inside an animated content transition and passes nearly
 * every parameter on to a body function that renders the Card's contents. Mutable holders such as
 * selectedSlot, step and the Boolean flags are passed by reference, so the body functions read and
 * write the same state the caller owns. This composable keeps no state of its own, and each
 * recomposition rebuilds the layout from its arguments. It is an extension on
 * AnimatedContentScope, so it can only be called inside an AnimatedContent content block.
 */
// Animated content that draws the slot picker window (variant 0) or the wallet
// deduction bottom sheet (any other variant).
@Composable
fun AnimatedContentScope.SlotPickerStepBody(
    containerColor: Color, isDark: Boolean, participant: TournamentParticipant?, slotCount: Int, primaryText: Color, accentColor: Color, feedback: HapticFeedback, user: User?, context: Context, buttonContainer: Color, buttonContent: Color, onClose: () -> Unit, tournament: Tournament, entryFee: Double, secondaryText: Color, onGoToMatches: () -> Unit, participantsBySlot: Map<Int, TournamentParticipant>, selectedSlot: MutableIntState, ignState: MutableState<String>, errorState: MutableState<String?>, charIdState: MutableState<String>, teamState: MutableState<String>, agreedState: MutableState<Boolean>, step: MutableIntState, dividerColor: Color, hasShortfall: Boolean, onConfirm: (() -> Unit)?, onPaymentSuccess: (String, String, Int, (String, String) -> Unit, (String) -> Unit) -> Unit, referralDiscount: Double, referralEarnings: Double, userBalance: Double, finalEntryFee: Double, afterPayBalance: Double, loadingState: MutableState<Boolean>, ticketState: MutableState<String>, passwordState: MutableState<String>, variant: Int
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
                // modifiers. The window body receives participantsBySlot, participant and
                // agreedState but none of the balance amounts.
                this@Card.slotPickerWindowBody(isDark, participant, slotCount, primaryText, accentColor, feedback, user, context, buttonContainer, buttonContent, onClose, tournament, entryFee, secondaryText, onGoToMatches, participantsBySlot, selectedSlot, ignState, errorState, charIdState, teamState, agreedState, step)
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
                // errorState passed late. Any reordering must match the slotPickerSheetBody signature
                // exactly.
                this@Card.slotPickerSheetBody(isDark, dividerColor, hasShortfall, buttonContainer, buttonContent, feedback, onConfirm, onPaymentSuccess, tournament, context, step, onClose, primaryText, secondaryText, selectedSlot, ignState, charIdState, teamState, referralDiscount, referralEarnings, userBalance, entryFee, finalEntryFee, afterPayBalance, errorState, loadingState, ticketState, passwordState, onGoToMatches)
            }
        }
    }
}

/*
 * Draws the scrollable body of a tournament slot-picking sheet: a header with a close button, an
 * optional card for an existing registration, a grid of numbered slots, three text fields, an
 * agreement checkbox and a join button. All state is hoisted. The caller passes MutableIntState
 * and MutableState holders, which this code reads while drawing and hands unchanged to handlers
 * such as onSlotTapped, onPlayerNameChange, onConfirmedToggle and onJoinClick. Slot occupancy
 * comes only from participantsBySlot, keyed by 1-based slot number. Recomposition after a handler
 * writes to a holder is what updates the highlighted slot, the error text and the checkbox.
 */
// Card content of the slot picker: header, registration info, the slot grid,
// the in-game name, character ID and team fields, the agreement checkbox and the join button.
@Composable
fun ColumnScope.slotPickerWindowBody(
    isDark: Boolean,
    participant: TournamentParticipant?,
    slotCount: Int,
    textColor: Color,
    accentColor: Color,
    feedback: HapticFeedback,
    user: User?,
    context: Context,
    buttonContainer: Color,
    buttonContent: Color,
    onClose: () -> Unit,
    tournament: Tournament,
    fee: Double,
    subtextColor: Color,
    onParticipantCardClick: () -> Unit,
    participantsBySlot: Map<Int, TournamentParticipant>,
    selectedSlot: MutableIntState,
    ignInput: MutableState<String>,
    errorState: MutableState<String?>,
    charIdInput: MutableState<String>,
    teamInput: MutableState<String>,
    agreedState: MutableState<Boolean>,
    stepState: MutableIntState
){

    // SCROLLABLE COLUMN
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 20.dp,
                vertical = 18.dp
            )
            .verticalScroll(rememberScrollState())
    ) {

        // DRAG HANDLE
        Box(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = 12.dp)
                .size(
                    width = 38.dp,
                    height = 4.dp
                )
                .clip(CircleShape)
                .background(
                    if (isDark)
                        Color.White.copy(alpha = 0.22f)
                    else
                        Color.Black.copy(alpha = 0.16f)
                )
        )

        // HEADER ROW
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Title stack on the left. SpaceBetween in the parent row pushes the close button to
            // the far right.
            Column {

                Text(
                    text = "SELECT TOURNAMENT SLOT",
                    color = textColor,
                    fontWeight = FontWeight.Black,
                    fontSize = 16.sp
                )

                // fee.toInt() drops the fraction rather than rounding, so a fee of 49.99 is shown
                // as ₹49.
                Text(
                    text = "${tournament.title} • Fee: ₹${fee.toInt()}",
                    color = subtextColor,
                    fontSize = 12.sp
                )
            }

            // The close button calls onClose directly. Its 32dp circular tinted background is
            // drawn before the 18dp icon inside it.
            IconButton(
                onClick = onClose,
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(
                        if (isDark)
                            Color.White.copy(alpha = 0.08f)
                        else
                            Color.Black.copy(alpha = 0.06f)
                    )
            ) {

                // The icon is tinted with the same textColor as the header, so it follows the
                // theme.
                CloseIconContent(textColor)
            }
        }

        // ALREADY REGISTERED INFO
        participant?.let {

            // The card exists only when participant is non-null. Its dark green container and
            // border are fixed colors that ignore isDark, which keeps the white text inside
            // ParticipantCardContent readable in both themes.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color(0xFF10281E)
                ),
                border = androidx.compose.foundation.BorderStroke(
                    1.dp,
                    Color(0xFF10B981).copy(alpha = 0.6f)
                )
            ) {

                // `it` is the non-null participant from the surrounding let, so
                // ParticipantCardContent never receives null.
                ParticipantCardContent(
                    onParticipantCardClick,
                    onClose,
                    it
                )
            }
        }

        // The spacer is outside the let, so the 14dp gap stays even when there is no registration
        // card.
        Spacer(modifier = Modifier.height(14.dp))

        // SLOT GRID
        val headerText =
            if (participant != null)
                "MATCH SLOTS (ALREADY REGISTERED)"
            else
                "AVAILABLE MATCH SLOTS (TAP TO SELECT)"

        // The heading switches on participant alone; the grid below is built the same way in both
        // cases.
        Text(
            headerText,
            color = Color(0xFFA1A1AA),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp
        )

        // Small gap between the grid heading and the first row of slots.
        Spacer(modifier = Modifier.height(8.dp))

        // Slots are numbered from 1 and split into rows of five. For slotCount = 12 this gives
        // [1..5], [6..10] and [11, 12]. A slotCount of 0 or less gives an empty range and no rows
        // at all.
        val rows =
            (1..slotCount).chunked(5)

        // Rows are spaced 8dp apart vertically, matching the 8dp horizontal spacing between cells,
        // so the grid gaps are even.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement =
                Arrangement.spacedBy(8.dp)
        ) {

            // Each chunk becomes one Row. Only the last chunk can hold fewer than five slots.
            rows.forEach { rowSlots ->

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement =
                        Arrangement.spacedBy(8.dp),
                    verticalAlignment =
                        Alignment.Top
                ) {

                    // Each cell derives its state from the shared maps and holders on every
                    // recomposition. Nothing is cached per cell.
                    rowSlots.forEach { slot ->

                        val isTaken =
                            participantsBySlot.containsKey(slot)

                        // Selection is a plain equality check against the holder, so at most one
                        // cell is highlighted. A value such as 0 that matches no slot highlights
                        // none.
                        val isSelected =
                            selectedSlot.intValue == slot

                        // This second lookup yields the occupant whose name is shown in the cell.
                        // It is non-null exactly when isTaken is true.
                        val slotPerson =
                            participantsBySlot[slot]

                        // weight(1f) gives each cell an equal share of the row, and
                        // aspectRatio(1.15f) sets the height to width / 1.15. In the background
                        // and border chains, selected styling is checked before taken styling.
                        // clickable is enabled only for free slots, so taps on taken cells never
                        // reach onSlotTapped, which receives the selectedSlot holder to update.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1.15f)
                                .clip(
                                    RoundedCornerShape(12.dp)
                                )
                                .background(

                                    if (isSelected)
                                        if (isDark)
                                            Color.White.copy(alpha = 0.22f)
                                        else
                                            Color(0xFF0F172A).copy(alpha = 0.12f)

                                    else if (isTaken)
                                        if (isDark)
                                            Color(0xFF18181B).copy(alpha = 0.70f)
                                        else
                                            Color(0xFFE2E8F0)

                                    else
                                        if (isDark)
                                            Color(0xFF141414)
                                        else
                                            Color(0xFFF1F5F9)
                                )
                                .border(

                                    width =
                                        if (isSelected)
                                            1.6.dp
                                        else
                                            1.dp,

                                    color =

                                        if (isSelected)
                                            if (isDark)
                                                Color.White.copy(alpha = 0.90f)
                                            else
                                                Color(0xFF0F172A)

                                        else if (isTaken)
                                            if (isDark)
                                                Color(0xFF27272A).copy(alpha = 0.60f)
                                            else
                                                Color(0xFFCBD5E1)

                                        else
                                            if (isDark)
                                                Color.White.copy(alpha = 0.10f)
                                            else
                                                Color.Black.copy(alpha = 0.10f),

                                    shape =
                                        RoundedCornerShape(12.dp)
                                )
                                .clickable(

                                    enabled =
                                        !isTaken,

                                    onClick = {

                                        onSlotTapped(
                                            feedback,
                                            context,
                                            slot,
                                            selectedSlot
                                        )
                                    }
                                ),

                            contentAlignment =
                                Alignment.Center
                        ) {

                            // Slot number on top, with an optional status line below, centred
                            // inside the cell.
                            Column(
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Taken slots grey out their number. The selected slot uses the
                                // heaviest font weight.
                                Text(
                                    text = "#$slot",
                                    color = if (isTaken) Color(0xFF71717A) else textColor,
                                    fontSize = 14.sp,
                                    fontWeight = if (isSelected) FontWeight.Black else FontWeight.Bold
                                )

                                // The taken label is checked before the selected label. A cell
                                // that is both taken and selected therefore shows the occupant's
                                // name, not SELECTED.
                                if (isTaken) {
                                    // Only the first four characters fit in the small cell, so a
                                    // name such as "Phoenix" becomes "Phoe". "TAKEN" is shown when
                                    // the name lookup yields null.
                                    val name = slotPerson?.inGameName?.take(4) ?: "TAKEN"
                                    // Red 8sp text limited to one line, so long content cannot
                                    // grow the cell.
                                    Text(
                                        text = name,
                                        color = Color(0xFFEF4444),
                                        fontSize = 8.sp,
                                        fontWeight = FontWeight.Bold,
                                        maxLines = 1
                                    )
                                } else if (isSelected) {
                                    // Shown only for a free slot that matches selectedSlot.
                                    Text(
                                        text = "SELECTED",
                                        color = textColor,
                                        fontSize = 7.5.sp,
                                        fontWeight = FontWeight.ExtraBold
                                    )
                                }
                            }
                        }
                    }

                    // Fill short rows so every slot cell keeps the same width
                    if (rowSlots.size < 5) {
                        // For a last row of two slots, this adds three weighted spacers. The row
                        // then has five equal weights, and each real cell stays one fifth of the
                        // width.
                        repeat(5 - rowSlots.size) {
                            // An empty spacer carries the same weight as a slot cell but draws
                            // nothing and takes no taps.
                            Spacer(
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }
            }
        }

        // The in-game-name field below passes each new text value to onPlayerNameChange together
        // with errorState, so that handler is the only place where the field and the error are
        // written.
        Spacer(modifier = Modifier.height(14.dp))

        // IN GAME NAME INPUT
        OutlinedTextField(
            value = ignInput.value,
            onValueChange = { onPlayerNameChange(ignInput, errorState, it) },
            label = { IgnLabel() },
            placeholder = { IgnPlaceholder() },
            leadingIcon = { PersonIcon(textColor) },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = textColor,
                unfocusedTextColor = textColor,
                focusedContainerColor = accentColor,
                unfocusedContainerColor = accentColor,
                focusedBorderColor = textColor.copy(alpha = 0.70f),
                unfocusedBorderColor = textColor.copy(alpha = 0.15f)
            ),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("slot_ign_input")
        )

        // The character ID field below asks for a numeric soft keyboard. This only picks the
        // keyboard layout; every value still goes to onFreeFireIdChange, along with errorState.
        Spacer(modifier = Modifier.height(10.dp))

        // CHAR ID INPUT
        OutlinedTextField(
            value = charIdInput.value,
            onValueChange = { onFreeFireIdChange(charIdInput, errorState, it) },
            label = { CharIdLabel() },
            placeholder = { CharIdPlaceholder() },
            leadingIcon = { ShieldIcon(textColor) },
            keyboardOptions =
                KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = textColor,
                unfocusedTextColor = textColor,
                focusedContainerColor = accentColor,
                unfocusedContainerColor = accentColor,
                focusedBorderColor = textColor.copy(alpha = 0.70f),
                unfocusedBorderColor = textColor.copy(alpha = 0.15f)
            ),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("slot_charid_input")
        )

        // The team field below passes only teamInput to onTeamChange. It takes no errorState,
        // unlike the other two fields.
        Spacer(modifier = Modifier.height(10.dp))

        // TEAM NAME INPUT
        OutlinedTextField(
            value = teamInput.value,
            onValueChange = { onTeamChange(teamInput, it) },
            label = { TeamLabel() },
            placeholder = { TeamPlaceholder() },
            leadingIcon = { GroupsIcon(subtextColor) },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = textColor,
                unfocusedTextColor = textColor,
                focusedContainerColor = accentColor,
                unfocusedContainerColor = accentColor,
                focusedBorderColor = textColor.copy(alpha = 0.70f),
                unfocusedBorderColor = textColor.copy(alpha = 0.15f)
            ),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("slot_team_input")
        )

        // The error block renders only while errorState holds a non-null message. Clearing it to
        // null removes both the spacer and the text.
        errorState.value?.let {

            // The spacer sits inside the let, so no empty gap is left when there is no error.
            Spacer(Modifier.height(8.dp))

            // Red semibold text showing the message exactly as stored in errorState.
            Text(
                it,
                color = Color(0xFFEF4444),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

        // Gap between the fields (or the error text) and the agreement row.
        Spacer(modifier = Modifier.height(10.dp))

        // RULE AGREEMENT
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Tapping anywhere on the row goes through onConfirmedToggle. The checkbox
                    // itself reports the new value through onConfirmedChange instead.
                    onConfirmedToggle(agreedState)
                },
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The checkbox reads agreedState.value, so both tap paths show up only through the
            // shared holder.
            Checkbox(
                checked = agreedState.value,
                onCheckedChange = {
                    onConfirmedChange(agreedState, it)
                },
                colors =
                    CheckboxDefaults.colors(
                        checkedColor =
                            buttonContainer,
                        uncheckedColor =
                            Color(0xFF71717A),
                        checkmarkColor =
                            buttonContent
                    )
            )

            // Agreement text sits inside the clickable row, so tapping it also toggles the
            // checkbox.
            Text(
                "I affirm compliance with fair play protocol and tournament rules.",
                color = subtextColor,
                fontSize = 11.sp
            )
        }

        // Gap before the join button.
        Spacer(modifier = Modifier.height(14.dp))

        // JOIN BUTTON
        Button(
            onClick = {
                onJoinClick(
                    feedback,
                    user,
                    context,
                    ignInput,
                    charIdInput,
                    agreedState,
                    errorState,
                    stepState
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .testTag("confirm_slot_join_button"),
            shape = RoundedCornerShape(100.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = buttonContainer,
                contentColor = buttonContent
            )
        ) {

            // The label composable gets the content color and the selectedSlot holder. onJoinClick
            // above is given stepState, not selectedSlot, and does not receive teamInput.
            JoinButtonContent(buttonContent, selectedSlot.intValue)
        }
    }
}

/**
 * Renders the summary for an existing registration. A tap anywhere on the padded column first
 * calls onParticipantCardClick and then onClose.
 */
@Composable
fun ColumnScope.ParticipantCardContent(
    onParticipantCardClick: () -> Unit,
    onClose: () -> Unit,
    participant: TournamentParticipant
){
    // clickable is applied before padding, so the 12dp padding area also responds to taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The card action runs before the sheet is asked to close.
                onParticipantCardClick()
                // onClose runs after the card action on every tap.
                onClose()
            }
            .padding(12.dp)
    ) {

        // Label column on the left, with the slot number on the right.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {

            // weight(1f) makes this column take all leftover width, which pushes the slot label to
            // the right edge.
            Column(modifier = Modifier.weight(1f)) {

                // Fixed bright green heading; the parent card's dark background is also fixed.
                Text(
                    "✅ ALREADY REGISTERED",
                    color = Color(0xFF00FF88),
                    fontWeight = FontWeight.ExtraBold,
                    fontSize = 12.sp
                )

                // Small gap between the heading and the name line.
                Spacer(
                    Modifier.height(2.dp)
                )

                // The team name is used only when it is non-null and not blank. A team name of "
                // " falls back to inGameName.
                Text(
                    participant.teamName?.takeIf {
                        // Blank means empty or whitespace only, as defined by Kotlin's isNotBlank.
                        t -> t.isNotBlank()
                    } ?: participant.inGameName,
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Shows the slot number stored on the participant itself, not one taken from the
            // grid's map.
            Text(
                "SLOT #${participant.slotNumber}",
                color = Color(0xFF00FF88),
                fontWeight = FontWeight.Black,
                fontSize = 12.sp
            )
        }

        // Gap before the footer hint line.
        Spacer(
            Modifier.height(6.dp)
        )

        // This hint text has no handler of its own. Taps on it are handled by the column-wide
        // clickable above.
        Text(
            "🔗 Click or Tap here to directly go to the discord server.",
            color = Color(0xFF00FF88),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Shared close glyph used inside the header's IconButton, tinted by the caller's text color.
 */
@Composable
fun CloseIconContent(
    textColor: Color
){
    // The "Close" content description gives screen readers a label for the icon-only button. The
    // 18dp size fits inside the 32dp button.
    Icon(
        imageVector = Icons.Rounded.Close,
        contentDescription = "Close",
        tint = textColor,
        modifier = Modifier.size(18.dp)
    )
}

/*
 * Holds the helpers for a tournament join modal: icon and button-content composables, tap
 * feedback, and the join flow. The join flow works on Compose state holders that the caller owns
 * and passes in. confirmJoin marks the request as verifying, clears any earlier error and calls
 * onJoin with the trimmed form fields. onJoin's callback goes to onJoinResult. On success,
 * onJoinResult builds a pass code, marks the user as joined, refreshes the widget and moves the
 * step to 2. On failure it stores an error message. resetStep sets the step back to 0.
 */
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

private fun setVerifying(verifyingState: MutableState<Boolean>, value: Boolean) {
    verifyingState.value = value
}

private fun setJoined(joinedState: MutableState<Boolean>, value: Boolean) {
    joinedState.value = value
}

private fun isVerifying(verifyingState: MutableState<Boolean>): Boolean = verifyingState.value

private fun selectedSlot(slotState: MutableIntState): Int = slotState.intValue

private fun gamerTag(gamerState: MutableState<String>): String = gamerState.value

private fun teamName(teamState: MutableState<String>): String = teamState.value

private fun contactInfo(contactState: MutableState<String>): String = contactState.value

/**
 * Returns its argument unchanged, so 5 gives 5.
 */
fun identityInt(i: Int) = i

/*
 * Builds pieces of a slot-picking dialog in Jetpack Compose. AssignedSlotContent shows a
 * participant who already holds a slot and offers a Pay button. That button runs the caller's
 * primary callback when one exists and otherwise the fallback. onSlotTapped gives haptic and sound
 * feedback before passing the tapped index and shared selection state to setSelectedSlot.
 */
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
 * The tap cue and the sound always fire before setSelectedSlot receives index and the shared
 * selectedSlot state.
 */
private fun onSlotTapped(feedback: HapticFeedback, context: Context, index: Int, selectedSlot: MutableIntState) {
    feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    // The context is needed to obtain the SoundEffectManager instance, and 0.8f is passed
    // unchanged to playDow.
    SoundEffectManager.getInstance(context).playDow(0.8f)
    setSelectedSlot(selectedSlot, index)
}

/*
 * Holds the pieces of a slot-joining form: change handlers that write user input into Compose
 * state holders passed in by the caller, tinted outline icons, and the join button's contents. The
 * caller owns all state, and these functions only assign to it so recomposition shows the change.
 * The join handler refuses a blank name, a short ID or rules not accepted; otherwise it clears the
 * error, plays a sound, and finally moves the step to 1.
 */
// Editing the player name clears any shown error.
private fun onPlayerNameChange(
    playerName: MutableState<String>,
    error: MutableState<String?>,
    value: String
) {
    playerName.value = value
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
    value: String
) {
    // For example, "12a-34" is stored as "1234".
    freeFireId.value = value.filter { c -> c.isDigit() }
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
 * Unlike the name and ID handlers, editing the team name leaves the error state alone.
 */
private fun onTeamChange(team: MutableState<String>, value: String) {
    team.value = value
}

@Composable
private fun GroupsIcon(tint: Color) {
    Icon(
        imageVector = Icons.Outlined.Groups,
        contentDescription = null,
        tint = tint
    )
}

// Labels and placeholders of the in-game name, Free Fire UID and team fields.
@Composable
private fun IgnLabel() = Text("In-game name")

@Composable
private fun IgnPlaceholder() = Text("Your name in the game")

@Composable
private fun CharIdLabel() = Text("Free Fire UID")

@Composable
private fun CharIdPlaceholder() = Text("At least 6 digits")

@Composable
private fun TeamLabel() = Text("Team / clan name (optional)")

@Composable
private fun TeamPlaceholder() = Text("Your squad's name")

/**
 * Flips the current value, while onConfirmedChange sets a given one.
 */
private fun onConfirmedToggle(confirmed: MutableState<Boolean>) {
    confirmed.value = !confirmed.value
}

private fun onConfirmedChange(confirmed: MutableState<Boolean>, checked: Boolean) {
    confirmed.value = checked
}

// Refuses blank or too short fields and unaccepted rules, else moves on to the next step.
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
        error.value = "Enter your in-game name."
        return
    }
    // A five-digit ID such as "12345" fails the length check as well.
    if (freeFireId.value.isBlank() || freeFireId.value.length < 6) {
        error.value = "Enter your Free Fire UID (at least 6 digits)."
        return
    }
    if (!confirmed.value) {
        error.value = "Accept the fair play rules to join."
        return
    }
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

/*
 * Draws the body of a slot-booking sheet as a two-step flow, driven by the caller-owned stepState:
 * step 1 shows the player, the slot and a wallet breakdown with a confirm button, and step 2 shows
 * the issued match ticket. Everything that changes during the flow lives in MutableState holders
 * passed in by the caller. These are the step, the in-flight flag, the error text and the received
 * ticket and password. Confirming hands the name, UID and slot to onPaymentSuccess along with a
 * success callback and an error callback. Success stores the ticket and moves to step 2, while an
 * error keeps step 1 and shows the message.
 */
/**
 * This is an extension on ColumnScope, so it can be placed directly inside the caller's column.
 * Apart from the scroll position it keeps no state of its own and reads and writes the holders it
 * is given. The shortfall flag and every amount are used as given and never recomputed, so
 * hasShortfall and remainingBalance must agree for the labels and colours to match.
 */
@Composable
fun ColumnScope.slotPickerSheetBody(
    isDark: Boolean,
    dividerColor: Color,
    hasShortfall: Boolean,
    buttonContainer: Color,
    buttonContent: Color,
    haptic: HapticFeedback,
    onConfirm: (() -> Unit)?,
    onPaymentSuccess: (
        playerName: String,
        uid: String,
        slotNumber: Int,
        onSuccess: (ticketNo: String, password: String) -> Unit,
        onError: (message: String) -> Unit
    ) -> Unit,
    tournament: Tournament,
    context: Context,
    stepState: MutableIntState,
    onClose: () -> Unit,
    primaryText: Color,
    secondaryText: Color,
    slotNumberState: MutableIntState,
    playerNameState: MutableState<String>,
    uidState: MutableState<String>,
    clanNameState: MutableState<String>,
    referralUsed: Double,
    referralBonusBalance: Double,
    walletBalance: Double,
    entryFee: Double,
    mainBalancePaid: Double,
    remainingBalance: Double,
    errorMessageState: MutableState<String?>,
    isConfirmingState: MutableState<Boolean>,
    receivedTicketNoState: MutableState<String>,
    receivedPasswordState: MutableState<String>,
    onGoToMatches: () -> Unit
) {
    // The scroll state is remembered here so the column keeps its scroll position across
    // recompositions when the breakdown plus an error line is taller than the sheet.
    val scrollState = rememberScrollState()
    var step by stepState // 1 = Confirm details, 2 = Success Ticket
    // Because these values are delegated with `by`, every read goes through the State object.
    // Reads made during composition and inside the click lambdas below therefore see the value
    // current at the moment of the read, not a copy taken when the lambda was built.
    val slotNumber by slotNumberState
    val playerName by playerNameState
    val uid by uidState
    val clanName by clanNameState
    // These are declared as var so the click handler and the result callbacks can write back into
    // the caller's state. Those writes trigger recomposition, which is how the spinner, the
    // button's enabled flag and the error text get updated.
    var isConfirming by isConfirmingState
    var errorState by errorMessageState

    // This is filled only by the success callback given to onPaymentSuccess. Step 2 reads
    // receivedTicketNo to label the ticket.
    var receivedTicketNo by receivedTicketNoState
    var receivedPassword by receivedPasswordState

    // Padding comes before verticalScroll, so the 20dp by 14dp inset wraps the scrolling viewport
    // and stays fixed while the content scrolls inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 14.dp)
            .verticalScroll(scrollState)
    ) {
        // A small rounded bar is drawn above both steps. Its tint switches on isDark so it stays
        // visible on both light and dark sheets.
        Box(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = 12.dp)
                .size(width = 44.dp, height = 4.dp)
                .clip(RoundedCornerShape(100.dp))
                .background(if (isDark) Color.White.copy(alpha = 0.28f) else Color.Black.copy(alpha = 0.16f))
        )
        // Only step values 1 and 2 draw content. Any other value leaves just the bar above
        // visible.
        if (step == 1) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back writes 0 into the shared step, and neither branch below draws anything for
                // 0, so whatever happens next is up to the holder of stepState. The lambda is
                // remembered with no keys, so IconButton receives the same instance on every
                // recomposition.
                val onBack = remember { { step = 0 } }
                IconButton(
                    onClick = onBack,
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(if (isDark) Color.White.copy(alpha = 0.08f) else Color.Black.copy(alpha = 0.06f))
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = primaryText, modifier = Modifier.size(18.dp))
                }

                // The two heading lines are centred with each other and placed between the back
                // and close icons by SpaceBetween.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "WALLET DEDUCTION CONFIRMATION",
                        color = primaryText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                    Text(
                        text = "Authoritative Server Balance Verification",
                        color = secondaryText,
                        fontSize = 11.sp
                    )
                }

                // Close only calls onClose. The step, the error and the in-flight state are left
                // exactly as they are.
                IconButton(
                    onClick = onClose,
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(if (isDark) Color.White.copy(alpha = 0.08f) else Color.Black.copy(alpha = 0.06f))
                ) {
                    Icon(Icons.Default.Close, contentDescription = "Close", tint = primaryText, modifier = Modifier.size(18.dp))
                }
            }

            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = dividerColor)

            // Description details
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The title sits on the left and the slot label on the right of the same row,
                    // pushed apart by SpaceBetween.
                    Text(
                        text = tournament.title,
                        color = primaryText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "SLOT #$slotNumber",
                        color = primaryText,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Black
                    )
                }
                Spacer(Modifier.height(4.dp))
                // The clan part is added only when clanName has non-whitespace text. For example,
                // an empty clan gives just "Player: name (UID: uid)".
                Text(
                    text = "Player: $playerName (UID: $uid)${if (clanName.isNotBlank()) " • Clan: $clanName" else ""}",
                    color = secondaryText,
                    fontSize = 11.sp
                )
            }

            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = dividerColor)

            // Summary calculations
            Column(modifier = Modifier.fillMaxWidth()) {
                // Referral Bonus usage
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Existing Referral Bonus",
                        color = Color(0xFFA1A1AA),
                        fontSize = 12.sp
                    )
                    // Amounts are shown with toInt(), which drops the fraction toward zero. For
                    // example, 49.99 shows as ₹49 and -10.5 as ₹-10, so the displayed figures can
                    // differ slightly from their sum when the inputs carry fractions.
                    Text(
                        text = "₹${referralBonusBalance.toInt()}",
                        color = Color(0xFFF59E0B),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                Spacer(Modifier.height(8.dp))

                // Wallet Balance display
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Total Wallet Balance",
                        color = Color(0xFFA1A1AA),
                        fontSize = 12.sp
                    )
                    Text(
                        text = "₹${walletBalance.toInt()}",
                        color = Color(0xFF10B981),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                }

                HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp), color = Color.White.copy(alpha = 0.08f))

                // Entry fee cost
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Tournament Entry Fee (Katne Wale)",
                        color = primaryText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The entry fee is shown here as a deduction with a minus sign. Step 2 shows
                    // the same entryFee as a positive PAID amount.
                    Text(
                        text = "-₹${entryFee.toInt()}",
                        color = Color(0xFFEF4444),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Black
                    )
                }

                // The split between the referral bonus and the main balance appears only when
                // referralUsed is above zero. When it is zero, the entry-fee line stands alone and
                // mainBalancePaid is not displayed at all.
                if (referralUsed > 0) {
                    Spacer(Modifier.height(6.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = "  • Paid via Referral Bonus",
                            color = Color(0xFFF59E0B),
                            fontSize = 11.sp
                        )
                        Text(
                            text = "-₹${referralUsed.toInt()}",
                            color = Color(0xFFF59E0B),
                            fontSize = 11.sp
                        )
                    }
                    Spacer(Modifier.height(2.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = "  • Paid via Main Balance",
                            color = secondaryText,
                            fontSize = 11.sp
                        )
                        Text(
                            text = "-₹${mainBalancePaid.toInt()}",
                            color = primaryText,
                            fontSize = 11.sp
                        )
                    }
                }

                HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp), color = dividerColor)

                // Remaining balance summary
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Remaining Balance After Join",
                        color = primaryText,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The colour depends on hasShortfall alone, not on the sign of
                    // remainingBalance. Red appears only when the caller flags a shortfall.
                    val valColor = if (hasShortfall) Color(0xFFEF4444) else Color(0xFF10B981)
                    Text(
                        text = "₹${remainingBalance.toInt()}",
                        color = valColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }

            // Shortfall: offer to add balance
            if (hasShortfall) {
                HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp), color = dividerColor)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) lets the message column take all the free width, so the Add
                    // Balance button keeps its natural size at the right edge.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "Insufficient Wallet Balance",
                            color = Color(0xFFEF4444),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "Need ₹${entryFee.toInt()} to enter this match",
                            color = secondaryText,
                            fontSize = 10.5.sp
                        )
                    }
                    // The small button is drawn only when an onConfirm callback exists. Without
                    // one, the shortfall message still shows but offers no action in this row.
                    if (onConfirm != null) {
                        // The lambda is keyed on haptic, context and onConfirm, so it is rebuilt
                        // if any of them changes and always uses the current ones. It plays a
                        // light haptic, shows a short toast and then calls onConfirm.
                        val addBalAction = remember(haptic, context, onConfirm) {
                            {
                                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                Toast.makeText(context, "Pre-filling verification deposit... ✅", Toast.LENGTH_SHORT).show()
                                onConfirm()
                            }
                        }
                        Button(
                            onClick = addBalAction,
                            modifier = Modifier.height(34.dp),
                            shape = RoundedCornerShape(100.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = buttonContainer,
                                contentColor = buttonContent
                            ),
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
                        ) {
                            Icon(Icons.Default.Add, contentDescription = "Deposit", modifier = Modifier.size(12.dp))
                            Spacer(Modifier.width(4.dp))
                            Text("Add Balance", fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }

            // A non-null errorState comes from the error callback below. It is cleared when a new
            // payment attempt starts, so the message stays visible only until the next confirm.
            if (errorState != null) {
                Spacer(Modifier.height(10.dp))
                // errorState is a delegated var, so Kotlin cannot smart-cast it after the null
                // check. The elvis operator supplies a non-null String for Text.
                Text(
                    text = errorState ?: "",
                    color = Color(0xFFEF4444),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Spacer(Modifier.height(16.dp))

            // Final payment deduction button
            val canConfirm = !isConfirming

            // The keys cover the values the lambda captures directly. playerName, uid, slotNumber,
            // step and the other delegated states are read through their State objects at click
            // time, so changes to them need no rebuild.
            val onClickAction: () -> Unit = remember(
                haptic,
                hasShortfall,
                onConfirm,
                onPaymentSuccess,
                tournament,
                context
            ) {
                {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        // A shortfall never reaches onPaymentSuccess. The tap is routed to
                        // onConfirm when it is present, so no payment starts while the caller
                        // reports a shortfall.
                        if (hasShortfall) {
                            onConfirm?.invoke()
                        } else {
                            // Clearing the old error first removes a stale message during the new
                            // attempt. Setting isConfirming makes canConfirm false, which disables
                            // the button and shows the spinner until one of the callbacks resets
                            // it.
                            errorState = null
                            isConfirming = true

                            // Arguments are passed by position in the declared order: playerName,
                            // uid, slotNumber, the success handler, then the error handler. The
                            // handlers may run later, so all result handling lives inside them
                            // rather than after this call returns.
                            onPaymentSuccess(
                                playerName,
                                uid,
                                slotNumber,
                                { ticketNo, password ->
                                    receivedTicketNo = ticketNo
                                    // The password is stored in the caller's state holder
                                    // alongside the ticket number.
                                    receivedPassword = password
                                    // Both callbacks reset isConfirming. If neither is ever
                                    // invoked, the button stays disabled with the spinner showing.
                                    isConfirming = false
                                    // Moving to step 2 recomposes this content into the ticket
                                    // view, which reads the ticket number stored just above.
                                    step = 2 // Success Ticket UI confirmation
                                    Toast.makeText(context, "Transaction verified! Match Ticket Pass generated 🎫", Toast.LENGTH_LONG).show()
                                },
                                { errorMsg ->
                                    isConfirming = false
                                    // Only the error path sets errorState, and the step stays at
                                    // 1. The message therefore appears under the breakdown and
                                    // confirm can be pressed again.
                                    errorState = errorMsg
                                }
                            )
                        }
                    }
            }

            // enabled follows canConfirm, which is false while isConfirming is true, so repeated
            // taps during an attempt cannot start a second payment through this button. The test
            // tag lets UI tests find the button.
            Button(
                onClick = onClickAction,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .testTag("final_confirm_payment_button"),
                enabled = canConfirm,
                shape = RoundedCornerShape(100.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = buttonContainer,
                    contentColor = buttonContent
                )
            ) {
                // The label reads ADD BALANCE only when there is both a shortfall and an onConfirm
                // callback to route the tap to. In every other case it reads CONFIRM PAYMENT.
                val finalBtnText = if (hasShortfall && onConfirm != null) "ADD BALANCE" else "CONFIRM PAYMENT"
                // The spinner is drawn beside the label, not in place of it. The 8dp spacer that
                // follows is present either way, so the label is offset even when no spinner is
                // shown.
                if (isConfirming) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = buttonContent,
                        strokeWidth = 2.dp
                    )
                }
                Spacer(Modifier.width(8.dp))
                Text(finalBtnText, fontWeight = FontWeight.Bold)
            }

        } else if (step == 2) {
            // Step 2: success ticket
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Success badge
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(primaryText.copy(alpha = 0.12f))
                        .border(1.5.dp, primaryText, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.Check, contentDescription = "Success", modifier = Modifier.size(36.dp), tint = primaryText)
                }

                Spacer(Modifier.height(14.dp))
                Text(
                    text = "ENROLLMENT CONFIRMED!",
                    color = primaryText,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )
                // This reads slotNumber and playerName from the same state holders as step 1, so
                // the ticket names the player and slot that were sent with the payment.
                Text(
                    text = "Slot #$slotNumber officially reserved for $playerName",
                    color = secondaryText,
                    fontSize = 12.sp
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = 14.dp), color = dividerColor)

                // Display generated pass details
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Text(
                            text = "OFFICIAL MATCH TICKET",
                            color = secondaryText,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // When the received ticket number is blank, the label falls back to a code
                        // built from the tournament's displayTournamentId and the slot. For
                        // example, slot 7 gives PASS-<displayTournamentId>-SLOT-7.
                        Text(
                            text = if (receivedTicketNo.isBlank()) "PASS-${tournament.displayTournamentId}-SLOT-$slotNumber" else receivedTicketNo,
                            color = primaryText,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                    // The amount shown as paid is the full entryFee, not the split between the
                    // referral bonus and the main balance.
                    Text(
                        text = "PAID ₹${entryFee.toInt()}",
                        color = Color(0xFF10B981),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Black
                    )
                }

                HorizontalDivider(modifier = Modifier.padding(vertical = 14.dp), color = dividerColor)

                // Action close buttons
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Back on the ticket screen calls onClose, the same as the close icon, and
                    // does not return to step 1.
                    OutlinedButton(
                        onClick = onClose,
                        modifier = Modifier.weight(1f).height(48.dp),
                        shape = RoundedCornerShape(100.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = primaryText),
                        border = BorderStroke(1.dp, primaryText.copy(alpha = 0.3f))
                    ) {
                        Text("Back")
                    }
                    // Done calls onGoToMatches before onClose, so the navigation request is made
                    // while the sheet is still open. Both callbacks are remember keys, so the
                    // current ones are always called.
                    val onDone = remember(onGoToMatches, onClose) {
                        {
                            onGoToMatches()
                            onClose()
                        }
                    }
                    Button(
                        onClick = onDone,
                        modifier = Modifier.weight(1f).height(48.dp),
                        shape = RoundedCornerShape(100.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = buttonContainer,
                            contentColor = buttonContent
                        )
                    ) {
                        Text("Done", color = buttonContent, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
