/*
 * Generates a QR bitmap from the payload with size argument 640 on the calling coroutine's
 * dispatcher, then stores it in shared Compose state and clears the generating flag.
 */
package com.example.ui.components

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.example.util.UpiPaymentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun generatePlayerQrCode(
    playerPayload: String,
    context: Context,
    isDarkTheme: Boolean,
    qrBitmap: MutableState<Bitmap?>,
    isGenerating: MutableState<Boolean>
) {
    val bm = UpiPaymentManager.generateQrBitmap(
        playerPayload,
        640,
        context,
        isDarkTheme
    )
    // Both state writes run together on the main thread.
    withContext(Dispatchers.Main) {
        qrBitmap.value = bm
        isGenerating.value = false
    }
}
