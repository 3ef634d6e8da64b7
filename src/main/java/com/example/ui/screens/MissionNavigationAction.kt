/*
 * Chooses where a mission tap leads. After a haptic pulse, the mission id selects the wallet,
 * profile or support callback.
 */
package com.example.ui.screens

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.example.data.model.Mission

internal class MissionNavigationAction(
    private val haptic: HapticFeedback,
    private val mission: Mission,
    private val onNavigateToWallet: () -> Unit,
    private val onNavigateToProfile: () -> Unit,
    private val onNavigateToSupport: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        
        // Ids are compared exactly. Any id not listed falls to the wallet, the same target as the
        // topup id, so only the profile and support ids lead elsewhere.
        if (mission.id == "m_topup_pioneer") {
            onNavigateToWallet()
        } else if (mission.id == "m_profile_master") {
            onNavigateToProfile()
        } else if (mission.id == "m_support_explorer") {
            onNavigateToSupport()
        } else {
            onNavigateToWallet()
        }
    }
}
