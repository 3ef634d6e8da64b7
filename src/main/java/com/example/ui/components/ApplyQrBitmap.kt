/*
 * Replaces the QR bitmap held in Compose state; generateQrBitmap calls this on the main thread.
 */
package com.example.ui.components

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

internal fun applyQrBitmap(qrBitmapState: MutableState<Bitmap?>, bitmap: Bitmap) {
    qrBitmapState.value = bitmap
}
