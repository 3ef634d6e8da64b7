/*
 * The frame the situation screens share (banned, suspended, maintenance, force update): a dark
 * full screen with the situation's icon, title and message over its own actions; the recheck
 * button that runs a screen's recheck function; and the dialog in which a banned or suspended
 * user writes to the admins.
 */
package com.example.ui.screens.situations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.User
import kotlinx.coroutines.launch

internal val SituationBackground = Color(0xFF0B1120)

/**
 * Nothing in the app names who may pass a ban or suspension screen, so only an account whose
 * role is admin gets the Bypass button (for this session); a player never does.
 */
internal fun canBypassModeration(user: User): Boolean = user.role.equals("admin", ignoreCase = true)

@Composable
internal fun SituationFrame(icon: ImageVector, accent: Color, title: String, message: String, tag: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxSize().background(SituationBackground).verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 48.dp).testTag(tag),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Box(Modifier.size(88.dp).clip(CircleShape).background(accent.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
            Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(44.dp))
        }
        Text(title, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
        Text(message, color = Color(0xFFCBD5E1), fontSize = 14.sp, textAlign = TextAlign.Center)
        content()
    }
}

/** Starts the screen's recheck, which clears isCheckingStatus when it is done. */
@Composable
internal fun RecheckButton(isCheckingStatus: MutableState<Boolean>, recheck: suspend () -> Unit) {
    val scope = rememberCoroutineScope()
    OutlinedButton(
        onClick = {
            isCheckingStatus.value = true
            scope.launch { recheck() }
        },
        enabled = !isCheckingStatus.value,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(if (isCheckingStatus.value) "Checking..." else "Recheck Status", color = Color.White, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun AppealDialog(
    title: @Composable () -> Unit,
    placeholder: @Composable () -> Unit,
    submitContent: @Composable RowScope.() -> Unit,
    cancelContent: @Composable RowScope.() -> Unit,
    onSubmit: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    var text by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = Color(0xFF111827),
        title = title,
        text = { OutlinedTextField(value = text, onValueChange = { text = it }, placeholder = placeholder, minLines = 3) },
        confirmButton = {
            TextButton(onClick = { onSubmit(text); onDismiss() }, enabled = text.isNotBlank(), content = submitContent)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelContent) },
    )
}
