/*
 * Holds fixed composable lambdas for a ban or restriction screen and its appeal dialog. Each
 * lambda is stored once in a top-level value, so every caller reuses the same instance instead of
 * building a new one on each recomposition. The `RowScope` receivers are the content slots of
 * buttons, and the plain ones fill notice, title and placeholder slots. None of them holds state,
 * so they can be used in any order.
 */
package com.example.ui.screens.situations

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.SupportAgent
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R

/**
 * The `RowScope` receiver lets this be passed straight as a button's content, which already lays
 * its children out in a row.
 */
internal val bypassButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Bypass", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold
    )
}

/**
 * This lambda has no receiver, so it creates its own `Row`. Centering vertically keeps the 16dp
 * icon aligned with the middle of the text when the long notice wraps onto several lines.
 */
internal val restrictionNoticeContent: @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        // The description is null because the text beside the icon already carries the meaning.
        Icon(
            imageVector = Icons.Rounded.Block,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFEF4444)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // A 15sp line height on 11sp text keeps wrapped lines tight inside the 10dp-padded notice.
        Text(
            text = "Matchmaking, tournament entry, and wallet withdrawals are locked.",
            color = Color(0xFFFCA5A5),
            fontSize = 11.sp,
            lineHeight = 15.sp
        )
    }
}

/**
 * The icon is 20dp with a 10dp gap, slightly larger than the other buttons, which gives this
 * action more weight.
 */
internal val appealToAdminButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Rounded.SupportAgent,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
    Spacer(modifier = Modifier.width(10.dp))
    Text(
        text = "Submit Appeal to Admin",
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}

internal val guestButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Rounded.Person,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = Color(0xFF38BDF8)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = "Continue as Guest",
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * No tint or text color is set, so both the icon and the text take the content color of the
 * enclosing button.
 */
internal val logOutButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ExitToApp,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "Log Out Account", fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

internal val appealDialogTitle: @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // `painterResource` loads a project drawable rather than a vector from `Icons`, and it has
        // to be called during composition, which happens here.
        Icon(
            painter = painterResource(id = R.drawable.ic_untitledui_shield),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color(0xFFEF4444)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = "File Official Ban Appeal",
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * The muted gray color makes the hint read as placeholder text and not as entered input.
 */
internal val appealPlaceholder: @Composable () -> Unit = {
    Text(
        text = "Describe why you believe this sanction is an error...",
        color = Color(0xFF64748B),
        fontSize = 12.sp
    )
}

/**
 * No color is given, so the label follows the submit button's content color.
 */
internal val submitAppealButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Submit Appeal", fontWeight = FontWeight.Bold)
}

/**
 * The explicit gray overrides the button's content color, so Cancel looks secondary next to
 * Submit.
 */
internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel", color = Color(0xFF94A3B8))
}
