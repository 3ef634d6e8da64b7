/*
 * Reports a failed registration by always passing false to onComplete.
 */
package com.example.ui.viewmodel

internal class RegisterFailureCallback(
    private val onComplete: (Boolean) -> Unit
) {
    suspend fun run() {
        onComplete(false)
    }
}
