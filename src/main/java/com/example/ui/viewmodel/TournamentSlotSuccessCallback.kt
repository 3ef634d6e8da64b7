/*
 * Passes true and the success message to onResult; a result that is not JoinResult.Success makes
 * the cast throw ClassCastException.
 */
package com.example.ui.viewmodel

import com.example.data.repository.JoinResult

internal class TournamentSlotSuccessCallback(
    private val onResult: (Boolean, String) -> Unit,
    private val result: JoinResult
) {
    suspend fun run() {
        onResult(true, (result as JoinResult.Success).message)
    }
}
