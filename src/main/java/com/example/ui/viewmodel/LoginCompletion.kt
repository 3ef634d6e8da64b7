/*
 * Wraps a completion callback so suspending code can invoke it.
 */
package com.example.ui.viewmodel

internal class LoginCompletion(private val onComplete: () -> Unit) {
    suspend fun run() {
        onComplete()
    }
}
