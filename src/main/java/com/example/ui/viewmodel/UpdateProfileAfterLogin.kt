/*
 * Passes the given user to the repository's profile update unchanged.
 */
package com.example.ui.viewmodel

import com.example.data.model.User

suspend fun updateProfileAfterLogin(model: PlatformViewModel, newUser: User) {
    model.repository.updateProfile(newUser)
}
