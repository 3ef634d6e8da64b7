/*
 * Packs the drawer's session-pick action into a zero-argument function object, so it can be passed
 * wherever a () -> Unit click handler is expected.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.example.ui.viewmodel.ChatSession
import com.example.ui.viewmodel.CustomerSupportViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Selects the given chat session and closes the navigation drawer. */
internal class SwitchSessionAndCloseDrawer(
    private val haptic: HapticFeedback,
    private val supportViewModel: CustomerSupportViewModel,
    private val session: ChatSession,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        supportViewModel.switchSession(session.id)
        // close() is a suspend function, so it is launched in the caller's scope and invoke
        // returns without waiting for the animation.
        scope.launch { drawerState.close() }
    }
}
