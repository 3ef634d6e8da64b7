/*
 * Refreshes home data, waits 1.2 seconds, then clears the checking flag and shows a toast saying
 * the server status was re-checked.
 */
package com.example.ui.screens.situations

import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.PlatformViewModel
import kotlinx.coroutines.delay

private suspend fun refreshMaintenanceStatus(viewModel: PlatformViewModel, isCheckingStatus: MutableState<Boolean>) {
    viewModel.refreshHomeData()
    delay(1200)
    isCheckingStatus.value = false
    viewModel.showToast("Server status re-checked with Firebase.")
}
