/*
 * Orders tournaments by ascending sequentialNumber, and compareValues returns zero when numbers
 * are equal.
 */
package com.example.data.repository

import com.example.data.model.Tournament

internal class TournamentSequenceComparator : Comparator<Tournament> {
    override fun compare(first: Tournament, second: Tournament): Int = compareValues(first.sequentialNumber, second.sequentialNumber)
}
