/*
 * Refreshes home data, waits 1.2 seconds, then clears the checking flag and shows a toast saying
 * the review status was checked.
 */
package com.example.ui.screens.situations

import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.PlatformViewModel
import kotlinx.coroutines.delay

private suspend fun refreshSuspendedStatus(viewModel: PlatformViewModel, isCheckingStatus: MutableState<Boolean>) {
    viewModel.refreshHomeData()
    delay(1200)
    isCheckingStatus.value = false
    viewModel.showToast("Review status checked with server.")
}
