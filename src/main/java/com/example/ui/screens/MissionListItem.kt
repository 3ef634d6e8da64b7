/*
 * Draws one mission as a fixed-width card in a lazy list. It reads the mission at the index and
 * styles the border by claim state. It then hands the mission, haptics, callbacks and a daily
 * check-in flag to MissionCardContent.
 */
package com.example.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.data.model.Mission
import com.example.data.repository.DAILY_CHECKIN_MISSION_ID
import com.example.ui.viewmodel.PlatformViewModel

private class MissionListItem(
    private val items: List<*>,
    private val haptic: HapticFeedback,
    private val onClaimMission: (Mission) -> Unit,
    private val onNavigateToWallet: () -> Unit,
    private val onNavigateToProfile: () -> Unit,
    private val onNavigateToSupport: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws if the item at index isn't a Mission, and index must lie within items.
        val mission = items[index] as Mission
        // Only an exact id match sets this flag, which goes on to the card content.
        val isDailyCheckIn: Boolean = mission.id == DAILY_CHECKIN_MISSION_ID
        // Every card gets the same 264dp width, whatever its content.
        val modifier: Modifier = Modifier.width(264.dp)
        // A completed but unclaimed mission gets a thicker, highlighted border.
        val borderWidth: Dp = if (mission.isCompleted && !mission.isClaimed) {
            1.5.dp
        } else {
            1.dp
        }
        // This uses the same test as the width. A completed, unclaimed mission gets primary at 80%
        // alpha. A claimed or unfinished one gets a faint outline at 20%.
        val borderColor: Color = if (mission.isCompleted && !mission.isClaimed) {
            MaterialTheme.colorScheme
                .primary
                .copy(alpha = 0.8f)
        } else {
            MaterialTheme.colorScheme
                .outlineVariant
                .copy(alpha = 0.2f)
        }
        // The border uses the same 24dp rounded shape as the card, so it follows the card's
        // corners rather than a square box.
        Card(
            modifier = modifier.border(borderWidth, borderColor, RoundedCornerShape(24.dp)),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f),
            ),
        ) {
            MissionCardContent(
                mission,
                haptic,
                onClaimMission,
                onNavigateToWallet,
                onNavigateToProfile,
                onNavigateToSupport,
                isDailyCheckIn,
            )
        }
    }
}

/**
 * The home screen's missions row: the view model's missions (leaderboard missions left out) as a
 * row of MissionListItem cards. A claim goes to the view model; "GO TO TASK" uses the three
 * navigation callbacks. Nothing shows while there are no missions.
 */
@Composable
fun HomeMissionsRow(
    viewModel: PlatformViewModel,
    onNavigateToWallet: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToSupport: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once per composition, so the row's count, keys and items all come from the same list.
    val missions = viewModel.missions.collectAsState(initial = emptyList()).value
    if (missions.isEmpty()) return
    val haptic = LocalHapticFeedback.current
    val item = remember(missions, haptic, viewModel, onNavigateToWallet, onNavigateToProfile, onNavigateToSupport) {
        MissionListItem(missions, haptic, viewModel::claimMission, onNavigateToWallet, onNavigateToProfile, onNavigateToSupport)
    }
    LazyRow(modifier = modifier.testTag("HomeMissionsRow"), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        items(missions.size, key = { missions[it].id }) { index -> item(this, index) }
    }
}
