/*
 * Maps a stream of selected tournament ids to the matching tournament stream.
 */
package com.example.ui.viewmodel

import com.example.data.model.Tournament
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

internal fun PlatformViewModel.selectedTournamentFlow(selectedTournamentId: Flow<String?>): Flow<Tournament?> =
    selectedTournamentId.flatMapLatest { id ->
        if (id == null) flowOf(null) else repository.getTournamentById(id)
    }
