/*
 * Shows a modal dialog for booking a tournament slot. It derives theme colors, the slot limit, the
 * user's existing booking and the entry-fee figures from its inputs, and holds all form and step
 * state. It passes those values, with a setter lambda for each, to SlotPickerModalContent, which
 * reads and writes this function's state through them. Remembered starting values are computed
 * once, on first composition.
 */
package com.example.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant
import com.example.data.model.User
import kotlin.math.min
import kotlin.ranges.coerceAtLeast

/**
 * onConfirmSlot receives the chosen slot, name, id and payout number plus an onResult callback
 * taking a success flag and a message, through which the booking outcome comes back.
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
    onConfirmSlot: (slot: Int, ign: String, uid: String, payoutNumber: String, onResult: (Boolean, String) -> Unit) -> Unit
) {
    val haptic = LocalHapticFeedback.current
    val context = LocalContext.current

    // Theme-aware colors
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val tModalBg = Color(if (isDark) 0xEB000000 else 0xF8FFFFFF)
    val tTextPrimary = if (isDark) Color.White else Color(0xFF0F172A)
    val tSlcCardBorder = Color(if (isDark) 0xFFA1A1AA else 0xFF475569)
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
    var inGameName by remember { mutableStateOf(user?.inGameName?.ifBlank { user.username } ?: "Player1") }
    // A blank stored id counts as missing and falls back to the fixed default.
    var freeFireId by remember { mutableStateOf(user?.freeFireId?.takeIf { it.isNotBlank() } ?: "51839201") }
    var payoutNumber by remember { mutableStateOf("") }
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
    val referralDiscount = min(referralEarnings, currentEntryFee * 0.2)
    val finalEntryFee = (currentEntryFee - referralDiscount).coerceAtLeast(0.0)
    val afterPayBal = (userBalance - finalEntryFee).coerceAtLeast(0.0)
    // Counts the full referral earnings, not the capped discount: fee 50, balance 30 and earnings
    // 15 give 45 < 50, so the balance is insufficient; a free tournament never is.
    val isInsufficientBal = currentEntryFee > 0 && (userBalance + referralEarnings) < currentEntryFee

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
            mBaseDark = tBaseDark,
            onDismiss = onDismiss,
            tournament = tournament,
            currentEntryFee = currentEntryFee,
            tSlcCardBorder = tSlcCardBorder,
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
            payoutNumber = payoutNumber,
            setPayoutNumber = { payoutNumber = it },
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
