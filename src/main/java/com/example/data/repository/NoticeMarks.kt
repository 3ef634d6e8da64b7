/*
 * What the user did in the notification center, kept per user in SharedPreferences: the notices
 * read, and those deleted or cleared. Every snapshot stores the servers' copies again, so the list
 * shown applies these marks over Room's rows: a read notice stays read, a dismissed one stays gone,
 * and a new one shows.
 */
package com.example.data.repository

import android.content.Context
import com.example.data.model.AppNotification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

private const val NOTICE_PREFS = "notice_marks_prefs"

private fun PlatformRepository.noticePrefs() = appContext.getSharedPreferences(NOTICE_PREFS, Context.MODE_PRIVATE)

private fun marksKey(dismissed: Boolean, userId: String?) = (if (dismissed) "dismissed_" else "read_") + userId.orEmpty()

internal fun PlatformRepository.withNoticeMarks(stored: Flow<List<AppNotification>>): Flow<List<AppNotification>> =
    combine(stored, user, noticeMarksChanged) { list, user, _ ->
        val read = noticePrefs().getStringSet(marksKey(false, user?.id), emptySet()).orEmpty()
        val dismissed = noticePrefs().getStringSet(marksKey(true, user?.id), emptySet()).orEmpty()
        list.filter { it.id !in dismissed }.map { if (it.id in read) it.copy(isRead = true) else it }
    }

/** Remembers the notices as read, or as dismissed, for the stored user. */
internal suspend fun PlatformRepository.markNotices(dismissed: Boolean, ids: Collection<String>) {
    val key = marksKey(dismissed, currentUserSync()?.id)
    val prefs = noticePrefs()
    prefs.edit().putStringSet(key, prefs.getStringSet(key, emptySet()).orEmpty() + ids).apply()
    noticeMarksChanged.value++
}
