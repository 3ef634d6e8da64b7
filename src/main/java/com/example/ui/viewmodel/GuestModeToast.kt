/*
 * Sends a fixed guest-mode notice through the view model's toast messages.
 */
package com.example.ui.viewmodel

internal class GuestModeToast(private val viewModel: PlatformViewModel) {
    suspend fun run() {
        viewModel._toastMessage.emit("Browsing in Guest Mode")
    }
}
