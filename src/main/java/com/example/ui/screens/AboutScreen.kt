/*
 * About: the app's name and this build's version (BuildConfig.VERSION_NAME). When app_config names
 * a newer version with an update link, that link is offered and opened with ACTION_VIEW. The
 * header's back arrow returns to Settings.
 */
package com.example.ui.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.BuildConfig
import com.example.R
import com.example.Routes
import com.example.ui.viewmodel.PlatformViewModel

@Composable
fun AboutScreen(viewModel: PlatformViewModel, onNavigate: (String) -> Unit) {
    val config by viewModel.repository._systemConfig.collectAsState()
    val context = LocalContext.current
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).statusBarsPadding()
            .padding(start = 16.dp, end = 16.dp, top = 8.dp).testTag("AboutScreen"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SettingsHeader("About VeloRix") { onNavigate(Routes.SETTINGS) }
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Image(painterResource(R.mipmap.ic_launcher_round), contentDescription = null, modifier = Modifier.size(72.dp))
            Text(stringResource(R.string.app_name), fontSize = 24.sp, fontWeight = FontWeight.Black, modifier = Modifier.testTag("about_app_name"))
            Text("Version ${BuildConfig.VERSION_NAME}", color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.testTag("about_version"))
            Text("Esports tournaments for Free Fire and BGMI.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
        if (config.updateUrl.isNotBlank() && config.latestVersionName.isNotBlank() && config.latestVersionName != BuildConfig.VERSION_NAME) {
            OutlinedButton(
                onClick = {
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(config.updateUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    } catch (e: ActivityNotFoundException) {
                        viewModel.showToast("No app can open the update link.")
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Get version ${config.latestVersionName}") }
        }
    }
}
