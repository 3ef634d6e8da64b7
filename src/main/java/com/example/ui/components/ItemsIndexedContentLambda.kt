/*
 * Draws one cell of a preset avatar picker grid: a rounded 64 dp tile showing the avatar image
 * loaded from its URL. Selection is shared through a MutableState holding the chosen URL. A tile
 * counts as selected when its URL equals that value. Tapping a tile gives a haptic tick and writes
 * its URL there, so every tile that reads the state redraws against the new choice.
 */
package com.example.ui.components

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.ui.theme.NeonGreen
import com.example.util.AvatarHelper

class ItemsIndexedContentLambda(
  private val items: List<AvatarHelper.PresetAvatar>,
  private val haptic: HapticFeedback,
  private val selectedUrl: MutableState<String>,
  private val context: Context,
) {
  @Composable
  operator fun invoke(
    scope: LazyGridItemScope,
    index: Int,
  ) {
    val avatar : AvatarHelper.PresetAvatar = items[index]
    // Matching is by URL, so two presets that share a URL would both show as selected.
    val isSelected : Boolean = selectedUrl.value == avatar.url
    // Selected tiles get a 2 dp NeonGreen border and others a 1 dp border. The click lambda is
    // remembered per haptic and avatar, so it is rebuilt only when either one changes.
    Box(
      modifier = Modifier.size(64.dp).clip(RoundedCornerShape(16.dp))
          .background(Color(0xFF131722))
          .border(
            border = BorderStroke(
              width = (if (isSelected) 2 else 1).dp,
              color = if (isSelected) NeonGreen else Color(0x1AFFFFFF),
            ),
            shape = RoundedCornerShape(16.dp),
          ).clickable(onClick = remember(haptic, avatar) {
            {
              haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
              selectedUrl.value = avatar.url
            }
          }),
      contentAlignment = Alignment.Center,
    ) {
      // Coil loads the image asynchronously from the avatar URL with a crossfade, cropped to fill
      // the tile inside a 14 dp clip.
      AsyncImage(
        model = ImageRequest.Builder(context).data(avatar.url).crossfade(true).build(),
        contentDescription = avatar.name,
        contentScale = ContentScale.Crop,
        modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(14.dp)),
      )
      // Only the selected tile draws a 45 percent black scrim with a check icon over the image.
      if (isSelected) {
        Box(
          modifier = Modifier.fillMaxSize()
              .background(Color.Black.copy(alpha = 0.45f)),
          contentAlignment = Alignment.Center,
        ) {
          Icon(
            imageVector = Icons.Default.Check,
            contentDescription = "Selected",
            tint = NeonGreen,
            modifier = Modifier.size(22.dp),
          )
        }
      }
    }
  }
}
