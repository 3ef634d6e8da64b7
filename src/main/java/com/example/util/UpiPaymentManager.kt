/*
 * Draws QR codes (UPI payment URIs, player cards) as bitmaps with zxing. The default colours
 * follow the theme: light modules on a dark card in dark mode, dark on white otherwise.
 */
package com.example.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object UpiPaymentManager {

    fun generateQrBitmap(
        content: String,
        sizePx: Int,
        context: Context,
        isDarkTheme: Boolean,
        bgColor: Int = if (isDarkTheme) Color.rgb(18, 18, 18) else Color.WHITE,
        moduleColor: Int = if (isDarkTheme) Color.WHITE else Color.BLACK
    ): Bitmap {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, mapOf(EncodeHintType.MARGIN to 1))
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) moduleColor else bgColor
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
