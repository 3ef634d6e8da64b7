/*
 * Holds one labelled prize share: its amount, percentage and display color.
 */
package com.example.ui.components

import androidx.compose.ui.graphics.Color

data class PrizeDistributionSlice(val label: String, val amount: Double, val percentage: Float, val color: Color)
