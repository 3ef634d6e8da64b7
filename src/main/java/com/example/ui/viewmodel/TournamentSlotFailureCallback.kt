/*
 * Passes false and the failure message to onResult; a result that is not JoinResult.Failure makes
 * the cast throw ClassCastException.
 */
package com.example.ui.viewmodel

import com.example.data.repository.JoinResult

internal class TournamentSlotFailureCallback(
    private val onResult: (Boolean, String) -> Unit,
    private val result: JoinResult
) {
    suspend fun run() {
        onResult(false, (result as JoinResult.Failure).message)
    }
}
