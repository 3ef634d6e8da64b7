/*
 * Runs the caller's fallback callback at once and does nothing else.
 */
package com.example.ui.viewmodel

suspend fun loginWithGoogleFallback(onFallback: () -> Unit) {
    onFallback()
}
