/*
 * Draws a mission's claim label as small, heavy text in the theme's onPrimary color.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.data.model.Mission

internal class MissionRewardLabel(
    private val mission: Mission,
) {
    // Label shown inside the claim button's row.
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // toInt drops any fraction, so a reward of 12.9 reads as "CLAIM 12 TOKENS".
        Text(
            text = "CLAIM ${mission.rewardCurrency.toInt()} TOKENS",
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Black,
        )
    }
}
