/*
 * The player's round avatar: the image at avatarUrl (a preset URL or a stored gallery photo),
 * with a person icon while it loads, when it fails and when there is none.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage

@Composable
fun UserAvatar(avatarUrl: String, modifier: Modifier = Modifier, size: Dp = 48.dp) {
    val placeholder: @Composable () -> Unit = {
        Icon(Icons.Rounded.Person, contentDescription = "Avatar", tint = Color(0xFF94A3B8), modifier = Modifier.size(size * 0.6f))
    }
    Box(
        modifier.size(size).clip(CircleShape).background(Color(0xFF1E293B)).testTag("UserAvatar"),
        contentAlignment = Alignment.Center,
    ) {
        if (avatarUrl.isBlank()) {
            placeholder()
        } else {
            SubcomposeAsyncImage(
                model = avatarUrl,
                contentDescription = "Avatar",
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
                loading = { Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { placeholder() } },
                error = { Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { placeholder() } },
                success = UserAvatarLambdas.successContent,
            )
        }
    }
}
