/*
 * Shown after an uncaught error on the main thread reopened the app (CrashRecovery): the user's
 * data is safe, the error's code can be copied for support, and Safe Return goes back home.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

@Composable
fun FatalCrashDialog(errorSummary: String, onCopyCode: () -> Unit, onSafeReturn: () -> Unit) {
    Dialog(onDismissRequest = onSafeReturn) {
        Column(
            Modifier.background(Color(0xFF111827), RoundedCornerShape(24.dp)).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(Modifier.background(Color(0x2234D399), RoundedCornerShape(8.dp))) {
                FatalCrashDialogLambdas.dataSecuredBadge()
            }
            Text("Something went wrong", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(errorSummary, color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp, maxLines = 4)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = onCopyCode, modifier = Modifier.weight(1f), content = FatalCrashDialogLambdas.copyCodeButtonContent)
                Button(
                    onClick = onSafeReturn,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                    content = FatalCrashDialogLambdas.safeReturnButtonContent
                )
            }
        }
    }
}
