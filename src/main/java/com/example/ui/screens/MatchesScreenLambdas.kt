/*
 * Keeps the matches screen's fixed composable lambdas as object-level values, so each is built
 * once and the same instance is reused. None reads arguments or state. The icons take their tint
 * from the MaterialTheme in effect where they are drawn.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.example.R
import com.example.ui.components.TournamentCardSkeleton

// Shared composable lambdas used by the matches screen.
internal object MatchesScreenLambdas {

  // Placeholder card shown for each item while tournaments are loading.
  val tournamentCardSkeletonItem: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    TournamentCardSkeleton()
  }

  /**
   * The icon is drawn at 16 dp in the theme's primary color. Its content description names the
   * room ID for screen readers.
   */
  val copyRoomIdIcon: @Composable () -> Unit = {
    Icon(
      imageVector = ImageVector.vectorResource(R.drawable.ic_untitledui_copy),
      contentDescription = "Copy Room ID",
      modifier = Modifier.size(16.dp),
      tint = MaterialTheme.colorScheme.primary
    )
  }

  /**
   * This uses the same drawable, size and tint as copyRoomIdIcon. Only the content description
   * tells the two apart.
   */
  val copyPasswordIcon: @Composable () -> Unit = {
    Icon(
      imageVector = ImageVector.vectorResource(R.drawable.ic_untitledui_copy),
      contentDescription = "Copy Password",
      modifier = Modifier.size(16.dp),
      tint = MaterialTheme.colorScheme.primary
    )
  }
}
