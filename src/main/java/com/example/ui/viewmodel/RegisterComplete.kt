/*
 * Always reports failure, because the callback receives a fixed false value.
 */
package com.example.ui.viewmodel

suspend fun registerComplete(onComplete : (Boolean) -> Unit) {
    onComplete(false)
}
