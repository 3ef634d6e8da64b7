/*
 * Reports a successful tournament action by always passing true to onResult.
 */
package com.example.ui.viewmodel

internal class TournamentSuccessCallback(
    private val onResult: (Boolean) -> Unit
) {
    suspend fun run() {
        onResult(true)
    }
}
