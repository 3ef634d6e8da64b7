/*
 * Streams recent search history from the local database for the given user.
 */
package com.example.data.repository

import com.example.data.model.SearchHistory
import com.example.data.model.User
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun FlowCollector<List<SearchHistory>>.emitRecentSearches(repository: PlatformRepository, user: User?) {
    // Null or blank ids fall back to the key "guest", so all such callers share one history.
    val targetId = user?.id?.takeIf { it.isNotBlank() } ?: "guest"
    emitAll(repository.db.searchHistoryDao().getRecentSearches(targetId))
}
