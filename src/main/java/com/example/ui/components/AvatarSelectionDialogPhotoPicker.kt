/*
 * The avatar selection dialog: a grid of preset avatars (ItemsIndexed* adapters) and a photo
 * picked from the gallery. handlePhotoPick runs persistentUri on the IO dispatcher for a picked
 * gallery photo. On success it stores the returned value in the selection state and passes it to
 * the callbacks. On failure it shows a toast. The busy flag covers only the IO step.
 */
package com.example.ui.components

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.util.AvatarHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Picks the player's avatar: Save passes the chosen preset's URL; a gallery photo is stored for
 * userId and passed at once.
 */
@Composable
fun AvatarSelectionDialog(userId: String, currentUrl: String, onSelectAvatar: (String) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    val selectedUrl = remember { mutableStateOf(currentUrl) }
    val isProcessingPhoto = remember { mutableStateOf(false) }
    val presets = AvatarHelper.presetAvatars
    val tile = remember(presets, haptic) { ItemsIndexedContentLambda(presets, haptic, selectedUrl, context) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { handlePhotoPick(uri, isProcessingPhoto, context, userId, selectedUrl, onSelectAvatar, onDismiss) }
    }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(24.dp), modifier = Modifier.testTag("AvatarSelectionDialog")) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Text("Choose Avatar", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(64.dp),
                    modifier = Modifier.heightIn(max = 300.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    items(
                        count = presets.size,
                        key = ItemsIndexedKeyLambda({ _, avatar -> avatar.url }, presets),
                        span = ItemsIndexedSpanLambda({ _, _, _ -> GridItemSpan(1) }, presets),
                        contentType = ItemsIndexedContentTypeLambda(presets),
                    ) { index -> tile(this, index) }
                }
                OutlinedButton(
                    onClick = { picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                    enabled = !isProcessingPhoto.value,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    if (isProcessingPhoto.value) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                    else Text("Pick from Gallery")
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onDismiss) { Text("Cancel") }
                    Button(onClick = { onSelectAvatar(selectedUrl.value); onDismiss() }) { Text("Save") }
                }
            }
        }
    }
}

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
