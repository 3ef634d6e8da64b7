/*
 * Runs a mission claim on tap: a light haptic pulse comes first, then the claim callback receives
 * the mission captured when this action was built.
 */
package com.example.ui.screens

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.example.data.model.Mission

internal class MissionClaimAction(
    private val haptic: HapticFeedback,
    private val onClaimMission: (Mission) -> Unit,
    private val mission: Mission,
) : Function0<Unit> {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        onClaimMission(mission)
    }
}
