/*
 * Orders tournaments so that the latest one sorts first.
 */
package com.example.ui.viewmodel

import com.example.data.model.Tournament

// Puts the tournament whose id equals latestId ahead of all others.
internal class LatestIdComparator(private val latestId: String?) : Comparator<Tournament> {
    /**
     * Any two tournaments that are not the latest compare as equal, so a stable sort keeps their
     * existing order.
     */
    override fun compare(a: Tournament, b: Tournament): Int {
        val aIsLatest = a.id == latestId
        val bIsLatest = b.id == latestId
        return when {
            aIsLatest && !bIsLatest -> -1
            !aIsLatest && bIsLatest -> 1
            else -> 0
        }
    }
}
