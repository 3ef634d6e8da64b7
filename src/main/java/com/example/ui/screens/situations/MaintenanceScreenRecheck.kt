/*
 * The maintenance screen, shown instead of the app while app_config has maintenanceMode on: the
 * server's message and a recheck. Its recheck refreshes home data, waits 1.2 seconds, then clears
 * the checking flag and shows a toast saying the server status was re-checked.
 */
package com.example.ui.screens.situations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import com.example.data.model.SystemConfig
import com.example.ui.viewmodel.PlatformViewModel
import kotlinx.coroutines.delay

private suspend fun refreshMaintenanceStatus(viewModel: PlatformViewModel, isCheckingStatus: MutableState<Boolean>) {
    viewModel.refreshHomeData()
    delay(1200)
    isCheckingStatus.value = false
    viewModel.showToast("Server status re-checked with Firebase.")
}

@Composable
fun MaintenanceScreen(config: SystemConfig, viewModel: PlatformViewModel) {
    val isCheckingStatus = remember { mutableStateOf(false) }
    SituationFrame(
        Icons.Rounded.Build, Color(0xFF38BDF8), "Under Maintenance",
        config.maintenanceMessage.ifBlank { "We are upgrading our servers. Please check back soon." }, "MaintenanceScreen",
    ) {
        RecheckButton(isCheckingStatus) { refreshMaintenanceStatus(viewModel, isCheckingStatus) }
    }
}
