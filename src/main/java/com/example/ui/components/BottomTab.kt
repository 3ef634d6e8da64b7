package com.example.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/** One tab item: its label and icon. */
data class BottomTab(
    val label: String,
    val icon: ImageVector
)
