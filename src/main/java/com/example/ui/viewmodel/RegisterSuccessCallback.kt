/*
 * Reports a successful registration by always passing true to onComplete.
 */
package com.example.ui.viewmodel

internal class RegisterSuccessCallback(
    private val onComplete: (Boolean) -> Unit
) {
    suspend fun run() {
        onComplete(true)
    }
}
