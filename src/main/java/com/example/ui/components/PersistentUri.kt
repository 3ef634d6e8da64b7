/*
 * Saves a picked gallery image into app storage for the user, returning AvatarHelper's nullable
 * result.
 */
package com.example.ui.components

import android.content.Context
import android.net.Uri
import com.example.util.AvatarHelper

suspend fun persistentUri(context: Context, uri: Uri, userId: String): String? =
    AvatarHelper.saveGalleryImageToAppStorage(context, uri, userId)
