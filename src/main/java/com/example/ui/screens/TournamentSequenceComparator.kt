/*
 * Orders tournaments by ascending sequentialNumber.
 */
package com.example.ui.screens

import com.example.data.model.Tournament

class TournamentSequenceComparator :
    Comparator<Tournament> {

    override fun compare(
        o1: Tournament,
        o2: Tournament
    ): Int {
        // A lower number sorts first, so 3 against 7 gives a negative result.
        return compareValues(
            o1.sequentialNumber,
            o2.sequentialNumber
        )
    }
}
