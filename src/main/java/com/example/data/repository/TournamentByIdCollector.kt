/*
 * Sits between a flow of tournament lists and a collector of single tournaments, searching each
 * emitted list for the wanted id.
 */
package com.example.data.repository

import com.example.data.model.Tournament
import kotlinx.coroutines.flow.FlowCollector

internal class TournamentByIdCollector(
    private val collector: FlowCollector<Tournament?>,
    private val id: String,
) : FlowCollector<List<Tournament>> {
    override suspend fun emit(value: List<Tournament>) {
        // An empty list or no match emits null.
        val found = value.firstOrNull { it.id == id }
        collector.emit(found)
    }
}
