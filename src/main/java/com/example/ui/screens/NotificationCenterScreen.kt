/*
 * The notification center: the notices synced from both stores, newest first, one
 * NotificationItemContent row each (tap to mark read and open the tournament, delete, copy room
 * credentials). The trash icon clears them all after a confirm dialog; back leaves the screen.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.viewmodel.PlatformViewModel

@Composable
fun NotificationCenterScreen(
    viewModel: PlatformViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToTournament: (String?) -> Unit,
) {
    // Read once per composition, so the list's count, keys and rows all come from the same list.
    val notifications = viewModel.notifications.collectAsState(initial = emptyList()).value
    // Held with remember, so the dialog flag survives recomposition but not a configuration
    // change.
    var confirmClear by remember { mutableStateOf(false) }
    // Rebuilt whenever the list changes, so the row builder indexes the same list that the
    // LazyColumn counts and keys. A builder kept with an older, longer list would look up indices
    // that no longer match.
    val rowContent = remember(notifications, viewModel, onNavigateToTournament) {
        NotificationItemContent(notifications, viewModel, onNavigateToTournament)
    }
    Column(Modifier.fillMaxSize().statusBarsPadding().testTag("NotificationCenterScreen")) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onNavigateBack, content = NotificationCenterScreenLambdas.backIcon)
            Text(
                "Notifications",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            // The clear-all icon appears only when there is something to clear, so the dialog
            // cannot be opened on an empty list.
            if (notifications.isNotEmpty()) {
                IconButton(onClick = { confirmClear = true }, content = NotificationCenterScreenLambdas.clearAllIcon)
            }
        }
        // An empty list shows a centered placeholder instead of a LazyColumn.
        if (notifications.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No notifications yet", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
        } else {
            // The 120 dp bottom padding adds scrollable space after the last row.
            LazyColumn(
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 120.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Rows are keyed by notification id, so a row keeps its state and identity when
                // rows above it are deleted. Ids must be unique within the list, because
                // LazyColumn throws on duplicate keys.
                items(notifications.size, key = { notifications[it].id }) { index -> rowContent(this, index) }
            }
        }
    }
    // The dialog is composed outside the Column, so it shows over the whole screen.
    if (confirmClear) {
        // Confirm closes the dialog before asking the view model to clear, so the dialog is
        // dismissed whatever clearAllNotifications does. Cancel and tapping outside only close it.
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            title = NotificationCenterScreenLambdas.clearAllDialogTitle,
            text = NotificationCenterScreenLambdas.clearAllDialogText,
            confirmButton = {
                TextButton(
                    onClick = { confirmClear = false; viewModel.clearAllNotifications() },
                    content = NotificationCenterScreenLambdas.clearAllConfirmLabel
                )
            },
            dismissButton = {
                TextButton(onClick = { confirmClear = false }, content = NotificationCenterScreenLambdas.clearAllCancelLabel)
            },
        )
    }
}
