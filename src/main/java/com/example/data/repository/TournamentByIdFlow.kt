/*
 * Turns a flow of tournament lists into a flow of the one tournament with the given id.
 */
package com.example.data.repository

import com.example.data.model.Tournament
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TournamentByIdFlow(
    private val upstream: Flow<List<Tournament>>,
    private val id: String,
) : Flow<Tournament?> {
    override suspend fun collect(collector: FlowCollector<Tournament?>) {
        // Each collect call collects upstream again, wrapping the downstream collector.
        upstream.collect(TournamentByIdCollector(collector, id))
    }
}
