/*
 * Registers a new account by picking a sign-in address, awaiting account creation on
 * viewModel.auth, then saving a profile through viewModel.repository. If the awaited creation
 * throws, the exception propagates and no profile is saved.
 */
package com.example.ui.viewmodel

import com.example.util.SecurityInputValidator
import kotlinx.coroutines.tasks.await

internal class RegisterUserTask(
    private val loginMethod: String,
    private val phoneOrEmail: String,
    private val viewModel: PlatformViewModel,
    private val password: String,
    private val username: String,
    private val referralCode: String
) {
    suspend fun run() {
        // Phone logins are registered under a synthetic e-mail address
        val targetEmail = if (loginMethod == "email") phoneOrEmail else "$phoneOrEmail@phone.platform.example"
        // Create the auth account with the given password
        viewModel.auth.createUserWithEmailAndPassword(targetEmail, password).await()
        // Save the user profile without the password; the username is sanitized
        // The phone field always gets the raw input, even when it is an e-mail address, and the
        // referral code is normalized so " ab12 " becomes "AB12".
        viewModel.repository.saveUserProfile(
            username = SecurityInputValidator.sanitizeUserInput(username, 32),
            phone = phoneOrEmail,
            passwordHash = "", // the password itself is not stored in the profile
            referredBy = referralCode.trim().uppercase()
        )
    }
}
