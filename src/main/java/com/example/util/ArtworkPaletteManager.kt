/*
 * Palettes from tournament artwork. A drawable is scaled down to a small bitmap and its pixels
 * sampled: the average colour gives the card's ground, and the hue that carries the most vivid
 * pixels gives the accent. Until an image has loaded (or when it cannot), a fallback palette is
 * made from a hue derived from the image URL and title, so each tournament keeps its own colour.
 * Palettes of loaded images are kept per URL.
 */
package com.example.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import java.util.concurrent.ConcurrentHashMap

object ArtworkPaletteManager {

    private const val SAMPLE_SIZE = 32
    private val extracted = ConcurrentHashMap<String, ArtworkAdaptivePalette>()

    fun getFallbackPalette(imageUrl: String, title: String?): ArtworkAdaptivePalette {
        extracted[imageUrl]?.let { return it }
        val hue = ((imageUrl + title.orEmpty()).hashCode().toLong() and 0x7fffffff) % 360
        return paletteFor(hue.toFloat(), 0.7f, 0.25f)
    }

    /** Loads the image (Coil's cache first) and extracts its palette; the fallback when it cannot. */
    suspend fun extractPalette(context: Context, imageUrl: String, title: String?): ArtworkAdaptivePalette {
        if (imageUrl.isBlank()) return getFallbackPalette(imageUrl, title)
        extracted[imageUrl]?.let { return it }
        val request = ImageRequest.Builder(context).data(imageUrl).allowHardware(false).size(SAMPLE_SIZE * 4).build()
        val drawable = (context.imageLoader.execute(request) as? SuccessResult)?.drawable
        return drawable?.let { extractFromDrawable(it, imageUrl, title) } ?: getFallbackPalette(imageUrl, title)
    }

    /** The palette of a loaded image; null when its pixels cannot be read. */
    fun extractFromDrawable(drawable: Drawable, imageUrl: String?, title: String?): ArtworkAdaptivePalette? {
        val pixels = try {
            val bitmap = drawable.toBitmap(SAMPLE_SIZE, SAMPLE_SIZE)
            IntArray(SAMPLE_SIZE * SAMPLE_SIZE).also { bitmap.getPixels(it, 0, SAMPLE_SIZE, 0, 0, SAMPLE_SIZE, SAMPLE_SIZE) }
        } catch (e: Exception) {
            return null
        }
        val hsv = FloatArray(3)
        val hueWeights = FloatArray(12)
        var r = 0L
        var g = 0L
        var b = 0L
        var counted = 0
        for (p in pixels) {
            if ((p ushr 24) < 128) continue
            r += (p shr 16) and 0xff
            g += (p shr 8) and 0xff
            b += p and 0xff
            counted++
            android.graphics.Color.colorToHSV(p, hsv)
            hueWeights[(hsv[0] / 30f).toInt().coerceIn(0, 11)] += hsv[1] * hsv[2]
        }
        if (counted == 0) return null
        val average = android.graphics.Color.rgb((r / counted).toInt(), (g / counted).toInt(), (b / counted).toInt())
        android.graphics.Color.colorToHSV(average, hsv)
        val vivid = hueWeights.indices.maxBy { hueWeights[it] }
        val accentHue = if (hueWeights[vivid] > 0f) vivid * 30f + 15f else hsv[0]
        val palette = paletteFor(accentHue, hsv[1].coerceAtLeast(0.35f), hsv[2], groundHue = hsv[0])
        if (!imageUrl.isNullOrBlank()) extracted[imageUrl] = palette
        return palette
    }

    /** A dark palette: the ground from the artwork's own colour, the accent bright in its main hue. */
    private fun paletteFor(accentHue: Float, saturation: Float, brightness: Float, groundHue: Float = accentHue): ArtworkAdaptivePalette {
        fun hsvColor(h: Float, s: Float, v: Float) = Color(android.graphics.Color.HSVToColor(floatArrayOf(h, s.coerceIn(0f, 1f), v.coerceIn(0f, 1f))))
        val accent = hsvColor(accentHue, saturation.coerceAtLeast(0.55f), 0.9f)
        return ArtworkAdaptivePalette(
            cardBackground = hsvColor(groundHue, saturation * 0.6f, 0.14f + brightness * 0.08f),
            surfaceGradientEnd = hsvColor(groundHue, saturation * 0.5f, 0.07f),
            accentColor = accent,
            onAccentColor = if (accent.luminance() > 0.5f) Color(0xFF0A0D14) else Color.White,
            highContrastText = Color.White,
            mutedText = Color.White.copy(alpha = 0.68f),
            dominantCoverMid = hsvColor(groundHue, saturation * 0.7f, 0.22f + brightness * 0.1f),
        )
    }
}
