/*
 * Orders tournaments by ascending sequentialNumber; compareValues ranks a null before any value.
 */
package com.example.data.repository

import com.example.data.model.Tournament

internal class TournamentSequenceComparator : Comparator<Tournament> {
    override fun compare(t1: Tournament, t2: Tournament): Int {
        return compareValues(t1.sequentialNumber, t2.sequentialNumber)
    }
}
