/*
 * Reports a failed tournament action by always passing false to onResult.
 */
package com.example.ui.viewmodel

internal class TournamentFailureCallback(
    private val onResult: (Boolean) -> Unit
) {
    suspend fun run() {
        onResult(false)
    }
}
