/*
 * Maps a stream of selected tournament ids to the matching tournament stream.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

internal fun PlatformViewModel.selectedTournamentFlow(selectedTournamentId: Flow<String?>): Flow<Any?> =
    selectedTournamentId.flatMapLatest { id ->
        if (id == null) flowOf(null) as Flow<Any?> else repository.getTournamentById(id)
    }
