/*
 * Notification look: an optional vector icon or drawable resource id, plus a required accent color
 * and category label.
 */
package com.example.ui.screens

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class NotificationVisualConfig(
    val icon: ImageVector? = null,
    @DrawableRes val drawableRes: Int? = null,
    val accentColor: Color,
    val categoryLabel: String
)
