/*
 * The suspended screen, shown instead of the app while the stored user is suspended: the review
 * pill and reason, a recheck, verification evidence for the admins, and log out. Its recheck
 * refreshes home data, waits 1.2 seconds, then clears the checking flag and shows a toast saying
 * the review status was checked.
 */
package com.example.ui.screens.situations

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.HourglassTop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.data.model.User
import com.example.data.repository.APPEAL_SUSPENSION
import com.example.ui.viewmodel.PlatformViewModel
import kotlinx.coroutines.delay

private suspend fun refreshSuspendedStatus(viewModel: PlatformViewModel, isCheckingStatus: MutableState<Boolean>) {
    viewModel.refreshHomeData()
    delay(1200)
    isCheckingStatus.value = false
    viewModel.showToast("Review status checked with server.")
}

@Composable
fun SuspendedScreen(user: User, viewModel: PlatformViewModel) = with(SuspendedScreenLambdas) {
    val isCheckingStatus = remember { mutableStateOf(false) }
    var showEvidence by remember { mutableStateOf(false) }
    val orange = Color(0xFFFB923C)
    SituationFrame(
        Icons.Rounded.HourglassTop, orange, "Account Suspended",
        user.suspendReason.ifBlank { "Account temporarily under security review." }, "SuspendedScreen",
    ) {
        Surface(color = orange.copy(alpha = 0.15f), shape = CircleShape, content = getUnderReviewPill())
        RecheckButton(isCheckingStatus) { refreshSuspendedStatus(viewModel, isCheckingStatus) }
        Button(
            onClick = { showEvidence = true },
            colors = ButtonDefaults.buttonColors(containerColor = orange, contentColor = Color.White),
            modifier = Modifier.fillMaxWidth(),
            content = getVerificationEvidenceButtonContent(),
        )
        TextButton(
            onClick = viewModel::logout,
            colors = ButtonDefaults.textButtonColors(contentColor = Color(0xFF94A3B8)),
            content = getLogOutButtonContent(),
        )
        if (canBypassModeration(user)) {
            TextButton(onClick = { viewModel._moderationBypassed.value = true }, content = getBypassButtonContent())
        }
    }
    if (showEvidence) {
        AppealDialog(
            getEvidenceDialogTitle(), getEvidencePlaceholder(), getSubmitEvidenceButtonContent(), getCancelButtonContent(),
            onSubmit = { viewModel.submitAppeal(APPEAL_SUSPENSION, it) }, onDismiss = { showEvidence = false },
        )
    }
}
