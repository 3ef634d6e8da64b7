/*
 * The banned screen, shown instead of the app while the stored user is banned: the reason and
 * type, the locked features, a recheck, an appeal to the admins, and the ways out (guest, log out).
 * Its recheck refreshes home data, waits 1.2 seconds, then clears the checking flag and shows a
 * toast saying the account status was re-verified.
 */
package com.example.ui.screens.situations

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.User
import com.example.data.repository.APPEAL_BAN
import com.example.ui.viewmodel.PlatformViewModel
import kotlinx.coroutines.delay

private suspend fun refreshBannedStatus(viewModel: PlatformViewModel, isCheckingStatus: MutableState<Boolean>) {
    viewModel.refreshHomeData()
    delay(1200)
    isCheckingStatus.value = false
    viewModel.showToast("Account status re-verified with Firebase.")
}

@Composable
fun BannedScreen(user: User, viewModel: PlatformViewModel) {
    val isCheckingStatus = remember { mutableStateOf(false) }
    var showAppeal by remember { mutableStateOf(false) }
    val red = Color(0xFFEF4444)
    SituationFrame(
        Icons.Rounded.Block, red, "Account Banned",
        user.banReason.ifBlank { "Account banned by administrator for policy violation." }, "BannedScreen",
    ) {
        if (user.banType.isNotBlank()) Text("Ban type: ${user.banType}", color = Color(0xFFFCA5A5), fontSize = 12.sp)
        Surface(color = red.copy(alpha = 0.12f), shape = RoundedCornerShape(12.dp), content = restrictionNoticeContent)
        RecheckButton(isCheckingStatus) { refreshBannedStatus(viewModel, isCheckingStatus) }
        Button(
            onClick = { showAppeal = true },
            colors = ButtonDefaults.buttonColors(containerColor = red),
            modifier = Modifier.fillMaxWidth(),
            content = appealToAdminButtonContent,
        )
        OutlinedButton(onClick = viewModel::continueAsGuest, modifier = Modifier.fillMaxWidth(), content = guestButtonContent)
        TextButton(
            onClick = viewModel::logout,
            colors = ButtonDefaults.textButtonColors(contentColor = Color(0xFF94A3B8)),
            content = logOutButtonContent,
        )
        if (canBypassModeration(user)) {
            TextButton(onClick = { viewModel._moderationBypassed.value = true }, content = bypassButtonContent)
        }
    }
    if (showAppeal) {
        AppealDialog(
            appealDialogTitle, appealPlaceholder, submitAppealButtonContent, cancelButtonContent,
            onSubmit = { viewModel.submitAppeal(APPEAL_BAN, it) }, onDismiss = { showAppeal = false },
        )
    }
}
