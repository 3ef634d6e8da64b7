package com.example.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Descriptor for a single dock tab.
 */
data class DockTabItem(
    val route: String,
    val label: String,
    val icon: ImageVector,
    val accentColor: Color
)
