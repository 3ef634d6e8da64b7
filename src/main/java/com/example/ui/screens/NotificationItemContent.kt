/*
 * Renders one row of a lazy notification list: the instance holds the list, view model and
 * navigation callback, and each invoke call picks the notification at the given index, binds
 * mark-as-read and delete actions to its id, and passes them to NotificationItemCard.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.model.AppNotification
import com.example.ui.viewmodel.PlatformViewModel

class NotificationItemContent(
    private val items: List<AppNotification>,
    private val viewModel: PlatformViewModel,
    private val onNavigateToTournament: (String?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val notification = items[index]
        // Callbacks are kept across recompositions until the view model or the notification changes.
        val onPrimaryAction = remember(viewModel, notification) {
            { viewModel.markNotificationAsRead(notification.id) }
        }
        val onSecondaryAction = remember(viewModel, notification) {
            { viewModel.deleteNotification(notification.id) }
        }
        NotificationItemCard(
            notification,
            onPrimaryAction,
            onSecondaryAction,
            onNavigateToTournament
        )
    }
}
