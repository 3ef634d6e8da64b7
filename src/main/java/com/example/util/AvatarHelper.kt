/*
 * The avatars a player can pick: a set of preset images by URL, or a photo from the gallery, which
 * is copied into the app's own storage (files/avatars) so it stays readable after the picker's
 * permission ends. The stored file's URI becomes the profile's avatarUrl.
 */
package com.example.util

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File

object AvatarHelper {

    data class PresetAvatar(val name: String, val url: String)

    val presetAvatars: List<PresetAvatar> = listOf("Blaze", "Viper", "Nova", "Ghost", "Titan", "Echo", "Raven", "Orion")
        .map { PresetAvatar(it, "https://api.dicebear.com/7.x/bottts/png?seed=$it") }

    /** Copies the picked image to files/avatars/{userId}_{time}.jpg; null when it cannot be read. */
    fun saveGalleryImageToAppStorage(context: Context, uri: Uri, userId: String): String? = try {
        val file = File(File(context.filesDir, "avatars").apply { mkdirs() }, "${userId}_${System.currentTimeMillis()}.jpg")
        val copied = context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        if (copied == null) null else Uri.fromFile(file).toString()
    } catch (e: Exception) {
        Log.w("AvatarHelper", "Could not copy the picked photo: ${e.message}")
        null
    }
}
