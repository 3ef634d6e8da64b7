/*
 * Runs persistentUri on the IO dispatcher for a picked gallery photo. On success it stores the
 * returned value in the selection state and passes it to the callbacks. On failure it shows a
 * toast. The busy flag covers only the IO step.
 */
package com.example.ui.components

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun handlePhotoPick(
    uri: Uri,
    isProcessingPhoto: MutableState<Boolean>,
    context: Context,
    userId: String,
    selectedUrl: MutableState<String>,
    onSelectAvatar: (String) -> Unit,
    onDismiss: () -> Unit
) {
    isProcessingPhoto.value = true
    val persistedUri = withContext(Dispatchers.IO) {
        persistentUri(context, uri, userId)
    }
    isProcessingPhoto.value = false
    // A null result counts as failure, and onDismiss runs only on success, so the dialog stays
    // open for another try.
    if (persistedUri != null) {
        selectedUrl.value = persistedUri
        onSelectAvatar(persistedUri)
        onDismiss()
    } else {
        Toast.makeText(
            context,
            "Failed to load photo from gallery. Please try another.",
            Toast.LENGTH_SHORT
        ).show()
    }
}
