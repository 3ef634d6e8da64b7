/*
 * Extension on a collector of live-match-update maps, so it can be called inside flow builders.
 */
package com.example.data.repository

import com.example.data.model.LiveMatchUpdate
import kotlinx.coroutines.flow.FlowCollector

/** Emits an empty map of live match updates. */
internal suspend fun FlowCollector<Map<String, LiveMatchUpdate>>.emitEmptyLiveMatchUpdates() {
    emit(emptyMap())
}
