/*
 * Reports a failed registration by always passing false to onComplete.
 */
package com.example.ui.viewmodel

internal class RegisterFailureCallback7(
    private val onComplete: (Boolean) -> Unit
) {
    suspend fun invokeSuspend() {
        onComplete(false)
    }
}
