/*
 * Holds two fixed labels for a dialog's buttons: a "Cancel" label dimmed to 70% white and a plain
 * "Confirm" label.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Button labels used by the glass dialog.
object GlassDialogLambdas {
    internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
            color = Color.White.copy(alpha = 0.7f),
        )
    }

    /**
     * With no color set, this text takes the content color of the container that draws it, so it
     * looks stronger than the dimmed "Cancel".
     */
    internal val confirmButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Confirm")
    }
}
