/*
 * Invokes the caller's completion callback immediately and changes no state.
 */
package com.example.ui.viewmodel

suspend fun quickTopUpTestFundsDone(onDone : () -> Unit) {
    onDone()
}
