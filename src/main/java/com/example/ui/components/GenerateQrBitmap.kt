package com.example.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.example.util.UpiPaymentManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Renders the UPI link as a 512px QR code and publishes it to the state on the main thread.
internal suspend fun generateQrBitmap(
    effectiveUpiUri: Uri,
    context: Context,
    isDarkTheme: Boolean,
    qrBgColor: Int,
    qrModuleColor: Int,
    qrBitmapState: MutableState<Bitmap?>
) {
    val bitmap = UpiPaymentManager.generateQrBitmap(
        effectiveUpiUri.toString(),
        512,
        context,
        isDarkTheme,
        qrBgColor,
        qrModuleColor
    )
    withContext(Dispatchers.Main) { applyQrBitmap(qrBitmapState, bitmap) }
}
