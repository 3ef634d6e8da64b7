/*
 * Keeps the notification center's fixed icons and labels as object-level composable lambdas, built
 * once and reused across recompositions. The clear-all lambdas fill the title, text and button
 * slots of a confirmation dialog. The copy button contents lay out their children in a RowScope.
 * Colors are read from the theme when each lambda is drawn, so they follow theme changes.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R

// Shared composable lambdas used by the notification center screen.
internal object NotificationCenterScreenLambdas {

  /**
   * The auto-mirrored arrow flips direction in right-to-left layouts.
   */
  val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Back",
      tint = MaterialTheme.colorScheme.onBackground
    )
  }

  /**
   * The error tint marks this as a destructive action.
   */
  val clearAllIcon: @Composable () -> Unit = {
    Icon(
      imageVector = ImageVector.vectorResource(R.drawable.ic_untitledui_trash),
      contentDescription = "Clear all notifications",
      modifier = Modifier.size(20.dp),
      tint = MaterialTheme.colorScheme.error
    )
  }

  val clearAllDialogTitle: @Composable () -> Unit = {
    Text(
      "Clear All Notifications",
      color = MaterialTheme.colorScheme.onSurface,
      fontWeight = FontWeight.Bold
    )
  }

  /**
   * The onSurfaceVariant color keeps this text visually below the bold title.
   */
  val clearAllDialogText: @Composable () -> Unit = {
    Text(
      "Are you sure you want to delete all notification records? This action cannot be undone.",
      color = MaterialTheme.colorScheme.onSurfaceVariant
    )
  }

  /**
   * The RowScope receiver fits the button content slot, so the label is laid out in a row.
   */
  val clearAllConfirmLabel: @Composable RowScope.() -> Unit = {
    Text("Clear All", fontWeight = FontWeight.Bold)
  }

  val clearAllCancelLabel: @Composable RowScope.() -> Unit = {
    Text("Cancel", color = MaterialTheme.colorScheme.secondary)
  }

  /**
   * copy(alpha = 0.6f) keeps the onSurfaceVariant hue at 60% opacity, which dims the small 14 dp
   * close icon.
   */
  val deleteNotificationIcon: @Composable () -> Unit = {
    Icon(
      imageVector = ImageVector.vectorResource(R.drawable.ic_untitledui_x_close),
      contentDescription = "Delete notification",
      modifier = Modifier.size(14.dp),
      tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
    )
  }

  /**
   * The 12 dp icon, a 4 dp gap and a bold 10 sp label sit side by side. No tint is set, so the
   * Icon takes its default tint from the surrounding content color.
   */
  val copyRoomIdButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = ImageVector.vectorResource(R.drawable.ic_untitledui_copy),
      contentDescription = "Copy Room ID",
      modifier = Modifier.size(12.dp)
    )
    Spacer(Modifier.width(4.dp))
    Text("Copy ID", fontSize = 10.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * This matches copyRoomIdButtonContent in layout and sizes and differs only in its content
   * description and label text.
   */
  val copyPasswordButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = ImageVector.vectorResource(R.drawable.ic_untitledui_copy),
      contentDescription = "Copy Password",
      modifier = Modifier.size(12.dp)
    )
    Spacer(Modifier.width(4.dp))
    Text("Copy Pass", fontSize = 10.sp, fontWeight = FontWeight.Bold)
  }
}
