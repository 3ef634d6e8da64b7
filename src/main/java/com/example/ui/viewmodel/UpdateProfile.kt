/*
 * Passes the edited user straight to the repository's profile update.
 */
package com.example.ui.viewmodel

import com.example.data.model.User

internal suspend fun PlatformViewModel.updateProfile(updatedUser: User) {
    repository.updateProfile(updatedUser)
}
