package com.example.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.util.Base64
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Utility for local compression, storage, and synchronization of tournament detail images.
 * - Downsamples bitmaps while decoding and rotates them based on the EXIF orientation tag.
 * - Persists compressed JPEG files under the app's internal private files directory.
 * - Encodes compressed images as Base64 Data URLs for synchronization.
 */
object TournamentImageHelper {

    private const val TAG = "TournamentImageHelper"
    /**
     * The sample size doubles only while both sides stay at least this large after halving, so the
     * shorter decoded side never falls below it unless the source was already smaller.
     */
    private const val MAX_DIMENSION = 960 // Target dimension used to choose the decode sample size

    /**
     * Result class holding the local stored file path and synchronization URIs.
     */
    data class ProcessedTournamentImage(
        val localFilePath: String, // Absolute path to saved file under app's internal storage
        val localFileUri: String, // URI to the local file (file://...)
        val base64DataUrl: String, // Compressed image as base64 DataURL, or the file URI if decoding failed
        val preferredSyncUrl: String // generally equals base64DataUrl for cross-device synchronization
    )

    /**
     * Accepts a picked file uri, decodes it, applies the EXIF orientation rotation,
     * persists it as a JPEG under app storage, encodes it as a base64 JPEG data URL,
     * and returns the resulting references. Returns null on failure.
     */
    fun processAndPersistPickedImage(context: Context, sourceUri: Uri): ProcessedTournamentImage? {
        /**
         * Any exception in the steps below, including I/O or out-of-memory-free decode errors,
         * ends in the catch that logs and returns null.
         */
        try {
            // 1. Create a persistent file destination under app's private directory
            val directory = File(context.filesDir, "tournaments")
            if (!directory.exists()) {
                directory.mkdirs()
            }
            // Twelve hex characters of a random UUID with hyphens removed give each call its own
            // file, so earlier images are never overwritten.
            val fileName = "tourney_${UUID.randomUUID().toString().replace("-", "").take(12)}.jpg"
            val destFile = File(directory, fileName)

            // 2. Load bitmap metadata options to calculate decoding sample size
            val optionsMetadata = BitmapFactory.Options().apply {
                // With bounds-only decoding no pixels are allocated; the stream is consumed, which
                // is why later steps reopen the URI.
                inJustDecodeBounds = true
            }
            context.contentResolver.openInputStream(sourceUri)?.use { inputStream ->
                BitmapFactory.decodeStream(inputStream, null, optionsMetadata)
            }

            val actualWidth = optionsMetadata.outWidth
            val actualHeight = optionsMetadata.outHeight
            var inSampleSize = 1
            // If the bounds read failed, the sizes are not positive and the image is decoded at
            // full size with a sample size of 1.
            if (actualWidth > 0 && actualHeight > 0) {
                // Example: 4000x3000 gives 2000x1500 at 2, then 3000/4 = 750 < 960 stops the loop,
                // so the sample size is 2.
                while ((actualWidth / (inSampleSize * 2) >= MAX_DIMENSION) && (actualHeight / (inSampleSize * 2) >= MAX_DIMENSION)) {
                    inSampleSize *= 2
                }
            }

            // 3. Decode sampled bitmap efficiently
            val optionsDecoded = BitmapFactory.Options().apply {
                this.inSampleSize = inSampleSize
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            var bitmap: Bitmap? = null
            context.contentResolver.openInputStream(sourceUri)?.use { inputStream ->
                bitmap = BitmapFactory.decodeStream(inputStream, null, optionsDecoded)
            }

            // When decoding yields nothing, the raw bytes are copied unchanged and every sync
            // field holds the file URI instead of a data URL.
            if (bitmap == null) {
                // Failsafe: fallback to simple direct file copy if decoding failed
                context.contentResolver.openInputStream(sourceUri)?.use { input ->
                    FileOutputStream(destFile).use { output ->
                        input.copyTo(output)
                    }
                }
                val fileUri = Uri.fromFile(destFile).toString()
                return ProcessedTournamentImage(
                    localFilePath = destFile.absolutePath,
                    localFileUri = fileUri,
                    base64DataUrl = fileUri, // fall back to uri string
                    preferredSyncUrl = fileUri
                )
            }

            // 4. Inspect EXIF data to correct rotations (camera rotation)
            var rotatedBitmap: Bitmap = bitmap!!
            // Orientation failures are swallowed here so a missing or unreadable EXIF block never
            // discards the decoded bitmap.
            try {
                context.contentResolver.openInputStream(sourceUri)?.use { input ->
                    val exif = ExifInterface(input)
                    val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                    // Only the three plain rotations are applied; any other orientation value,
                    // including mirrored ones, leaves the bitmap as decoded.
                    val degrees = when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                        ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                        ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                        else -> 0f
                    }
                    if (degrees != 0f) {
                        val matrix = Matrix().apply { postRotate(degrees) }
                        // For 90 and 270 degrees the output's width and height are swapped;
                        // filtering is on to smooth the resampled pixels.
                        rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.width, rotatedBitmap.height, matrix, true)
                    }
                }
            } catch (e: Exception) {
                // Orientation data is optional; keep the unrotated bitmap
            }

            // 5. Compress and save as optimized JPEG under private app files directory
            FileOutputStream(destFile).use { out ->
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            }
            val fileUri = Uri.fromFile(destFile).toString()

            // 6. Generate Base64 Data URL for cross-device friendly synchronization
            val byteArrayOutputStream = ByteArrayOutputStream()
            // This second compression at quality 75 is independent of the quality 85 file, so the
            // data URL bytes differ from the stored file.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            // NO_WRAP keeps the Base64 on one line so the data URL contains no line breaks.
            val base64String = Base64.encodeToString(byteArray, Base64.NO_WRAP)
            val dataUrl = "data:image/jpeg;base64,$base64String"
            
            Log.i(TAG, "Processed tournament image successfully. File: $fileUri, Base64 len: ${base64String.length}")

            return ProcessedTournamentImage(
                localFilePath = destFile.absolutePath,
                localFileUri = fileUri,
                base64DataUrl = dataUrl,
                preferredSyncUrl = dataUrl
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to process and persist picked tournament image", e)
            return null
        }
    }

    /**
     * Normalizes a raw image value: strips surrounding quotes, maps placeholder values to an
     * empty string, prefixes bare base64 image data, and converts 'content://' URIs into
     * persisted, compressed images.
     */
    fun sanitizeImageUrl(context: Context, rawUrl: String): String {
        // Whitespace is trimmed before quotes, so a value like "'abc'" becomes abc.
        var cleanUrl = rawUrl.trim().trim('"', '\'')
        if (cleanUrl.isBlank() || cleanUrl == "null" || cleanUrl == "undefined" || cleanUrl == "{}") {
            return ""
        }
        // Values with these leading characters are taken as bare Base64 image data and given a
        // JPEG data URL prefix.
        if (cleanUrl.startsWith("/9j/") || cleanUrl.startsWith("iVBORw0KGgo")) {
            return "data:image/jpeg;base64,$cleanUrl"
        }
        // If processing returns null or parsing throws, execution falls through and the cleaned
        // content URI itself is returned.
        if (cleanUrl.startsWith("content://")) {
            // Persist a local copy of the content URI image
            try {
                val uri = Uri.parse(cleanUrl)
                val processed = processAndPersistPickedImage(context, uri)
                if (processed != null) {
                    return processed.preferredSyncUrl
                }
            } catch (e: Exception) {
                Log.w(TAG, "Could not resolve content URI: $cleanUrl: ${e.message}")
            }
        }
        // Other values, such as http, file or existing data URLs, are returned only trimmed and
        // unquoted.
        return cleanUrl
    }
}
