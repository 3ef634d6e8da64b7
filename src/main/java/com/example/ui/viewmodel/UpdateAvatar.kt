/*
 * Passes the new avatar URL to the repository unchanged.
 */
package com.example.ui.viewmodel

internal suspend fun PlatformViewModel.updateAvatar(newAvatarUrl: String) {
    repository.updateAvatar(newAvatarUrl)
}
