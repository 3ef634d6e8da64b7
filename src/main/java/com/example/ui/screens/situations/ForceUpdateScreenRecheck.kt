/*
 * The force-update screen, shown instead of the app while this build's VERSION_CODE is below
 * app_config's minVersionCode: the required version, a link to the update and a recheck. Its
 * recheck refreshes home data, waits 1.2 seconds, then clears the checking flag and shows a toast
 * saying the version requirements were checked.
 */
package com.example.ui.screens.situations

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import com.example.BuildConfig
import com.example.data.model.SystemConfig
import com.example.ui.viewmodel.PlatformViewModel
import kotlinx.coroutines.delay

private suspend fun refreshForceUpdateStatus(viewModel: PlatformViewModel, isCheckingStatus: MutableState<Boolean>) {
    viewModel.refreshHomeData()
    delay(1200)
    isCheckingStatus.value = false
    viewModel.showToast("Version requirements checked with cloud server.")
}

@Composable
fun ForceUpdateScreen(config: SystemConfig, viewModel: PlatformViewModel) {
    val isCheckingStatus = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val required = config.latestVersionName.ifBlank { "build ${config.minVersionCode}" }
    SituationFrame(
        Icons.Rounded.SystemUpdate, Color(0xFFFACC15), "Update Required",
        "This version (${BuildConfig.VERSION_NAME}) is no longer supported. Install $required to continue.", "ForceUpdateScreen",
    ) {
        Button(
            onClick = {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(config.updateUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: ActivityNotFoundException) {
                    viewModel.showToast("No app can open the update link.")
                }
            },
            enabled = config.updateUrl.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Update Now", fontWeight = FontWeight.Bold) }
        RecheckButton(isCheckingStatus) { refreshForceUpdateStatus(viewModel, isCheckingStatus) }
    }
}
