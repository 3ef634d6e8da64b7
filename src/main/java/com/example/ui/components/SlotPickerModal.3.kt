/*
 * Draws the scrollable body of a tournament slot-picking sheet: a header with a close button, an
 * optional card for an existing registration, a grid of numbered slots, three text fields, an
 * agreement checkbox and a join button. All state is hoisted. The caller passes MutableIntState
 * and MutableState holders, which this code reads while drawing and hands unchanged to handlers
 * such as onSlotClick, onIgnChange, toggleAgreed and onJoinClick. Slot occupancy comes only from
 * participantsBySlot, keyed by 1-based slot number. Recomposition after a handler writes to a
 * holder is what updates the highlighted slot, the error text and the checkbox.
 */
package com.example.ui.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant
import com.example.data.model.User

// Card content of the slot picker: header, registration info, the slot grid,
// the in-game name, character ID and team fields, the agreement checkbox and the join button.
@Composable
fun ColumnScope.SlotPickerCardContent(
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
    pendingSlot: MutableIntState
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
                        // reach onSlotClick, which receives the selectedSlot holder to update.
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

                                        onSlotClick(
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

        // The in-game-name field below passes each new text value to onIgnChange together with
        // errorState, so that handler is the only place where the field and the error are written.
        Spacer(modifier = Modifier.height(14.dp))

        // IN GAME NAME INPUT
        OutlinedTextField(
            value = ignInput.value,
            onValueChange = { onIgnChange(ignInput, errorState, it) },
            label = { IgnLabel() },
            placeholder = { IgnPlaceholder() },
            leadingIcon = { IgnLeadingIcon(textColor) },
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
        // keyboard layout; every value still goes to onCharIdChange, along with errorState.
        Spacer(modifier = Modifier.height(10.dp))

        // CHAR ID INPUT
        OutlinedTextField(
            value = charIdInput.value,
            onValueChange = { onCharIdChange(charIdInput, errorState, it) },
            label = { CharIdLabel() },
            placeholder = { CharIdPlaceholder() },
            leadingIcon = { CharIdLeadingIcon(textColor) },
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
            leadingIcon = { TeamLeadingIcon(subtextColor) },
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
                    // Tapping anywhere on the row goes through toggleAgreed. The checkbox itself
                    // reports the new value through onAgreedChange instead.
                    toggleAgreed(agreedState)
                },
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The checkbox reads agreedState.value, so both tap paths show up only through the
            // shared holder.
            Checkbox(
                checked = agreedState.value,
                onCheckedChange = {
                    onAgreedChange(agreedState, it)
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
                    pendingSlot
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
            // above is given pendingSlot, not selectedSlot, and does not receive teamInput.
            JoinButtonContent(buttonContent, selectedSlot)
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
    // A local alias named it. The takeIf lambda below names its parameter t, so this it is not
    // shadowed there.
    val it: TournamentParticipant = participant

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
                    it.teamName?.takeIf {
                        // Blank means empty or whitespace only, as defined by Kotlin's isNotBlank.
                        t -> t.isNotBlank()
                    } ?: it.inGameName,
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Shows the slot number stored on the participant itself, not one taken from the
            // grid's map.
            Text(
                "SLOT #${it.slotNumber}",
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
