/*
 * Reports success to the callback at once and does no other work.
 */
package com.example.ui.viewmodel

internal suspend fun phoneLoginCompletion(onComplete: (Boolean) -> Unit) {
    onComplete(true)
}
