/*
 * Streams reports filed under the user's id from the local database.
 */
package com.example.data.repository

import com.example.data.model.User
import com.example.data.model.UserReport
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun FlowCollector<List<UserReport>>.emitUserReports(repository: PlatformRepository, user: User?) {
    // Null or blank ids read reports stored under "guest".
    val targetId = user?.id?.takeIf { it.isNotBlank() } ?: "guest"
    emitAll(repository.db.userReportDao().getReportsByUser(targetId))
}
