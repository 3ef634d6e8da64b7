/*
 * Draws the body of a slot-booking sheet as a two-step flow, driven by the caller-owned stepState:
 * step 1 shows the player, the slot and a wallet breakdown with a confirm button, and step 2 shows
 * the issued match ticket. Everything that changes during the flow lives in MutableState holders
 * passed in by the caller. These are the step, the in-flight flag, the error text and the received
 * ticket and password. Confirming hands the name, UID and slot to onPaymentSuccess along with a
 * success callback and an error callback. Success stores the ticket and moves to step 2, while an
 * error keeps step 1 and shows the message.
 */
package com.example.ui.components

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Tournament

/**
 * This is an extension on ColumnScope, so it can be placed directly inside the caller's column.
 * Apart from the scroll position it keeps no state of its own and reads and writes the holders it
 * is given. The shortfall flag and every amount are used as given and never recomputed, so
 * hasShortfall and remainingBalance must agree for the labels and colours to match.
 */
@Composable
fun ColumnScope.slotPickerCardContent(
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
            val onClickAction = remember(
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
