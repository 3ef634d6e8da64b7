/*
 * The UPI deposit dialog: a QR code of the upi://pay link for the amount (any UPI app can scan
 * it), the payee UPI id with a copy button, and a field for the 12-digit UTR the user's app shows
 * after paying. "I Have Paid" reports the amount and UTR through onPaymentSuccess; the deposit is
 * then only a request until it is verified. Closing asks first whether to abort the payment.
 */
package com.example.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

private const val UTR_LENGTH = 12

@Composable
fun UpiPaymentQrDialog(
    amount: Double,
    upiId: String,
    onPaymentSuccess: (Double, String) -> Unit,
    onDismiss: () -> Unit,
    payeeName: String = "VeloRix"
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isDarkTheme = isSystemInDarkTheme()
    val qrBgColor = (if (isDarkTheme) Color(0xFF121212) else Color.White).toArgb()
    val qrModuleColor = (if (isDarkTheme) Color.White else Color.Black).toArgb()
    val upiUri = remember(amount, upiId, payeeName) {
        Uri.Builder().scheme("upi").authority("pay")
            .appendQueryParameter("pa", upiId)
            .appendQueryParameter("pn", payeeName)
            .appendQueryParameter("am", String.format(Locale.US, "%.2f", amount))
            .appendQueryParameter("cu", "INR")
            .appendQueryParameter("tn", "$payeeName wallet deposit")
            .build()
    }
    val qrBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val utrNumber = remember { mutableStateOf("") }
    val isSubmitting = remember { mutableStateOf(false) }
    val isAbortDialogVisible = remember { mutableStateOf(false) }

    LaunchedEffect(upiUri, isDarkTheme) {
        withContext(Dispatchers.Default) {
            generateQrBitmap(upiUri, context, isDarkTheme, qrBgColor, qrModuleColor, qrBitmap)
        }
    }

    Dialog(
        onDismissRequest = { scope.launch { showDialog(isAbortDialogVisible) } },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Card(Modifier.padding(24.dp).fillMaxWidth().testTag("upi_payment_dialog")) {
            Column(
                Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    "Scan & Pay ₹${String.format(Locale.US, "%.2f", amount)}",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Box(Modifier.size(220.dp), contentAlignment = Alignment.Center) {
                    val bitmap = qrBitmap.value
                    if (bitmap == null) CircularProgressIndicator()
                    else Image(bitmap.asImageBitmap(), contentDescription = "UPI payment QR code", modifier = Modifier.size(220.dp))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(upiId, fontWeight = FontWeight.SemiBold)
                    IconButton(onClick = { copyUpiId(context, upiId) }, content = UpiPaymentQrDialogLambdas.copyUpiIdIcon)
                }
                OutlinedTextField(
                    value = utrNumber.value,
                    onValueChange = { utrNumber.value = it.filter(Char::isDigit).take(UTR_LENGTH) },
                    label = UpiPaymentQrDialogLambdas.utrLabel,
                    placeholder = UpiPaymentQrDialogLambdas.utrPlaceholder,
                    supportingText = if (utrNumber.value.length in 1 until UTR_LENGTH) {
                        { Text("${utrNumber.value.length}/$UTR_LENGTH digits") }
                    } else UpiPaymentQrDialogLambdas.emptyContent,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth().testTag("upi_utr_field")
                )
                Button(
                    onClick = {
                        isSubmitting.value = true
                        scope.launch { notifyPaymentSuccess(amount, utrNumber, onPaymentSuccess) }
                    },
                    enabled = utrNumber.value.length == UTR_LENGTH && !isSubmitting.value,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(if (isSubmitting.value) "Submitting..." else "I Have Paid")
                }
                TextButton(onClick = { scope.launch { showDialog(isAbortDialogVisible) } }) {
                    Text("Cancel")
                }
            }
        }
    }

    if (isAbortDialogVisible.value) {
        AlertDialog(
            onDismissRequest = { isAbortDialogVisible.value = false },
            title = UpiPaymentQrDialogLambdas.abortDialogTitle,
            text = UpiPaymentQrDialogLambdas.abortDialogText,
            confirmButton = {
                Button(
                    onClick = onDismiss,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEF4444)),
                    content = UpiPaymentQrDialogLambdas.confirmCancelButtonContent
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { isAbortDialogVisible.value = false },
                    content = UpiPaymentQrDialogLambdas.continuePayingButtonContent
                )
            }
        )
    }
}

private fun copyUpiId(context: Context, upiId: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("UPI ID", upiId))
    Toast.makeText(context, "UPI ID copied", Toast.LENGTH_SHORT).show()
}
