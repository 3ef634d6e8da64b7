/*
 * Wraps a fallback callback and invokes it when run is called.
 */
package com.example.ui.viewmodel

internal class GoogleFallbackAction(private val onFallback: () -> Unit) {
    suspend fun run() {
        onFallback()
    }
}
