/*
 * Builds a QR bitmap for a UPI URI string with the given theme flag and colors, then publishes it
 * through a Compose state holder.
 */
package com.example.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.example.util.UpiPaymentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun generateQrBitmapAsync(
    upiUriString: String,
    context: android.content.Context,
    isDarkTheme: Boolean,
    qrBgColor: Int,
    qrModuleColor: Int,
    qrBitmap: MutableState<Bitmap?>
) {
    // Generation runs on the calling coroutine's dispatcher; only the state write below switches
    // to Main.
    val bitmap = UpiPaymentManager.generateQrBitmap(
        upiUriString,
        420,
        context,
        isDarkTheme,
        qrBgColor,
        qrModuleColor
    )
    // Compose state is updated on the main thread.
    withContext(Dispatchers.Main) { qrBitmap.value = bitmap }
}
