/*
 * Reports a failed registration by always passing false to onComplete.
 */
package com.example.ui.viewmodel

internal class RegisterFailureCallback5(
    private val onComplete: (Boolean) -> Unit
) {
    suspend fun invokeSuspend() {
        onComplete(false)
    }
}
