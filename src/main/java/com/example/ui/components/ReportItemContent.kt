/*
 * Adds one list row per user report, drawn by ReportItemCard with cancel and delete callbacks that
 * give long-press haptic feedback before asking the view model to act on that report's id.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.example.data.model.UserReport
import com.example.ui.viewmodel.PlatformViewModel

internal fun LazyListScope.reportItems(
    items: List<UserReport>,
    haptic: HapticFeedback,
    platformViewModel: PlatformViewModel,
) {
    // Each callback is remembered per row and rebuilt only when the haptic, view model or report
    // changes.
    items(items) { report ->
        val onCancel: () -> Unit = remember(haptic, platformViewModel, report) {
            {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                platformViewModel.cancelReport(report.id)
            }
        }
        val onDelete: () -> Unit = remember(haptic, platformViewModel, report) {
            {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                platformViewModel.deleteReport(report.id)
            }
        }
        ReportItemCard(report, onCancel, onDelete)
    }
}
