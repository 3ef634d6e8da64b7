/*
 * What stands before the app: maintenance, a required update, the auth screen while nobody is
 * signed in (a guest session counts as signed in here), then a ban or a suspension of the stored
 * user, which an admin may have bypassed for this session. Until Room has answered, the app shows.
 */
package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.example.BuildConfig
import com.example.data.model.User
import com.example.ui.screens.situations.BannedScreen
import com.example.ui.screens.situations.ForceUpdateScreen
import com.example.ui.screens.situations.MaintenanceScreen
import com.example.ui.screens.situations.SuspendedScreen
import com.example.ui.viewmodel.PlatformViewModel
import kotlinx.coroutines.flow.map

/** Shows the screen that stands before the app, if any, and returns whether it did. */
@Composable
fun AccountGate(viewModel: PlatformViewModel, onGoogleSignIn: (onFallback: () -> Unit) -> Unit): Boolean {
    val config by viewModel.repository._systemConfig.collectAsState()
    val stored by remember { viewModel.repository.user.map { StoredUser(it) } }.collectAsState(initial = null)
    val bypassed by viewModel.moderationBypassed.collectAsState()
    val user = stored?.user
    when {
        config.maintenanceMode -> MaintenanceScreen(config, viewModel)
        BuildConfig.VERSION_CODE < config.minVersionCode -> ForceUpdateScreen(config, viewModel)
        stored == null -> return false
        user == null -> AuthScreen(viewModel, onGoogleSignIn)
        user.isBanned && !bypassed -> BannedScreen(user, viewModel)
        user.isSuspended && !bypassed -> SuspendedScreen(user, viewModel)
        else -> return false
    }
    return true
}

/** Room's answer, so that "no user" and "not read yet" differ. */
private class StoredUser(val user: User?)
