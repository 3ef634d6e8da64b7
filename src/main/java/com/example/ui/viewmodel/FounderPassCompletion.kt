/*
 * Runs the given callback straight away and does nothing else.
 */
package com.example.ui.viewmodel

internal suspend fun founderPassCompletion(onComplete: () -> Unit) {
    onComplete()
}
