/*
 * Top-level composable lambdas that serve as reusable slot content for a problem-report form and
 * its dialogs: field labels, placeholder hints, leading icons and button bodies. Each value is a
 * single lambda created once at class load and shared by every caller that passes it into a text
 * field, dialog or button slot. The `@Composable () -> Unit` values fit plain slots, while the
 * `RowScope` values fit the Material3 `Button` content slot, which lays its children out in a row.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Subject
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Carries a content description so accessibility services announce it, unlike the decorative field
 * icons below that pass null and are skipped.
 */
internal val closeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = "Close")
}

internal val contactLabel: @Composable () -> Unit = {
    Text("Your Contact (Phone / WhatsApp / Email) *")
}

internal val contactHint: @Composable () -> Unit = {
    Text("e.g. +91 9876543210 or email@domain.com")
}

/**
 * The tint is read from `MaterialTheme` when the lambda runs inside a composition, so it follows
 * whichever theme encloses the call site rather than a fixed colour.
 */
internal val phoneIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Phone, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}

/**
 * Labels ending in an asterisk only show that marker as text; nothing here enforces that the field
 * is filled.
 */
internal val incidentTimeLabel: @Composable () -> Unit = {
    Text("When did this happen? (Incident Time) *")
}

internal val incidentTimeHint: @Composable () -> Unit = {
    Text("e.g. Today at 3:30 PM, or 10 mins ago")
}

internal val accessTimeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.AccessTime, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}

internal val relatedMatchLabel: @Composable () -> Unit = {
    Text("Related Match / Tournament / UTR ID (Optional)")
}

internal val relatedMatchHint: @Composable () -> Unit = {
    Text("e.g. tourney_ff_102 or UTR: 421098231")
}

internal val confirmationNumberIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ConfirmationNumber, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}

internal val subjectLabel: @Composable () -> Unit = {
    Text("Short Subject / Title *")
}

internal val subjectHint: @Composable () -> Unit = {
    Text("e.g. Room password not received for 8 PM BGMI")
}

internal val subjectIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Subject, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}

internal val descriptionLabel: @Composable () -> Unit = {
    Text("Detailed Problem Description *")
}

internal val descriptionHint: @Composable () -> Unit = {
    Text("Describe clearly what happened, your player UID, and any errors encountered...")
}

/**
 * Sized to 14.dp so it fits small inline elements, since the icon has no size of its own here.
 */
internal val checkIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(14.dp))
}

/**
 * Declared with a `RowScope` receiver so it can be passed straight to a button's content parameter
 * even though it holds only text.
 */
internal val outlinedCancelButtonContent: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

internal val dialogCloseIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = "Close")
}

/**
 * The icon, a 6.dp spacer and the text sit side by side because the enclosing button supplies the
 * `RowScope`.
 */
internal val fileReportButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.AddCircleOutline,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text("File a Problem Report")
}

internal val newReportButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Add,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text("New Report")
}

/**
 * The 14.dp icon, 4.dp gap and 12.sp text make this body more compact than the 16.dp and 18.dp
 * buttons above, and `deleteButtonContent` uses the same measurements.
 */
internal val cancelReportButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Cancel,
        contentDescription = null,
        modifier = Modifier.size(14.dp)
    )
    Spacer(Modifier.width(4.dp))
    Text("Cancel Report", fontSize = 12.sp)
}

internal val deleteButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.DeleteOutline,
        contentDescription = null,
        modifier = Modifier.size(14.dp)
    )
    Spacer(Modifier.width(4.dp))
    Text("Delete", fontSize = 12.sp)
}
