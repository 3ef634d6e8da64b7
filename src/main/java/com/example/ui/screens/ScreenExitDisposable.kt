/*
 * Returned from a DisposableEffect so that disposal calls the view model's onScreenExit.
 */
package com.example.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.example.ui.viewmodel.CustomerSupportViewModel

/** Notifies the view model when the support screen leaves the composition. */
internal class ScreenExitDisposable(
    private val supportViewModel: CustomerSupportViewModel,
) : DisposableEffectResult {
    /**
     * Compose calls this once, when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        supportViewModel.onScreenExit()
    }
}
