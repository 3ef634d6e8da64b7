/*
 * Signs in by e-mail and password, then fetches server data and returns the fetch's result.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.tasks.await

internal class LoginRequest(
    private val viewModel: PlatformViewModel,
    private val loginMethod: String,
    private val phoneOrEmail: String,
    private val password: String
) {
    suspend fun run(): Boolean {
        // Phone logins map onto the synthetic e-mail address RegisterUserTask registers them under
        val authEmail = if (loginMethod == "email") {
            phoneOrEmail
        } else {
            "$phoneOrEmail@phone.platform.example"
        }
        // await throws if sign-in fails, so the fetch below runs only after a successful sign-in.
        viewModel.auth.signInWithEmailAndPassword(authEmail, password).await()
        return viewModel.repository.fetchDataFromServer(true)
    }
}
