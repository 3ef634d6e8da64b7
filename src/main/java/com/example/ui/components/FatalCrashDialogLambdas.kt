/*
 * Holds three fixed composable lambdas for a crash dialog: a small green badge label and two rows
 * that each pair a 16dp icon, a 6dp gap and a 12sp label. Each lambda is created once as a field
 * of a singleton object, so every use gets the same instance. None of them reads parameters or
 * state, so what they draw never changes. The two RowScope lambdas can only be invoked where a
 * RowScope receiver exists, such as a Row's content.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the fatal crash dialog.
object FatalCrashDialogLambdas {
    /**
     * Takes no receiver, so it fits any plain composable slot; the padding keeps the badge text
     * away from the edges of whatever container draws it.
     */
    internal val dataSecuredBadge: @Composable () -> Unit = {
        Text(
            text = "DATA SECURED",
            modifier = Modifier.padding(
                horizontal = 8.dp,
                vertical = 4.dp,
            ),
            color = Color(0xFF34D399),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * The inner Row fills the parent's height and centers its children, so the icon and label stay
     * vertically centered however tall the slot is.
     */
    internal val copyCodeButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The null description makes a screen reader skip the icon and read only the "Copy
            // Code" text; with no tint, the icon takes the surrounding content color.
            Icon(
                imageVector = Icons.Rounded.ContentCopy,
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.CenterVertically),
            )
            Spacer(
                modifier = Modifier.width(6.dp)
            )
            Text(
                text = "Copy Code",
                modifier = Modifier.align(Alignment.CenterVertically),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }

    /**
     * Same layout as the copy row, but the icon and text are forced to black and the label is
     * bold, so this row stays readable only on a light container.
     */
    internal val safeReturnButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Unlike the copy icon, this one has a description, so a screen reader announces "Safe
            // Return" for the icon as well as the text.
            Icon(
                imageVector = Icons.Rounded.Home,
                contentDescription = "Safe Return",
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.CenterVertically),
                tint = Color.Black,
            )
            Spacer(
                modifier = Modifier.width(6.dp)
            )
            Text(
                text = "Safe Return",
                modifier = Modifier.align(Alignment.CenterVertically),
                color = Color.Black,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
