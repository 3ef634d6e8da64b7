/*
 * Checks the rule that decides whether the mini player shows a tournament. It feeds nine variants
 * of one joined tournament to isPlayerJoinedForSpecificTournament against a fixed clock, and
 * compares all the results as one list.
 */
package com.example.ui.components

import com.example.data.model.Tournament
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MiniPlayerRulesTest {

    /**
     * A fixed clock at 20:00, so the start times are stable: 20:45 is 45 minutes away and 22:00 is
     * two hours out.
     */
    private val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2026-06-30 20:00")!!.time

    /**
     * By default the tournament is in the registered set and the user is u1; the third and fifth
     * arguments are the same in every case.
     */
    private fun shows(t: Tournament, registered: Set<String> = setOf(t.id), user: String? = "u1") =
        isPlayerJoinedForSpecificTournament(t, user, true, registered, emptySet(), now)

    @Test
    fun theMiniPlayerShowsJoinedTournamentsThatAreLiveHaveARoomOrStartWithinTheHour() {
        val joined = Tournament(id = "VLX-1", joined = true, status = "UPCOMING")
        // LIVE, a room ID, a start 45 minutes away and "in 30 m" show. A start two hours out does
        // not, and neither does COMPLETED with a room, an empty registered set, a guest_ user or
        // joined = false.
        assertEquals(
            listOf(true, true, true, true, false, false, false, false, false),
            listOf(
                shows(joined.copy(status = "LIVE")),
                shows(joined.copy(roomId = "R-1")),
                shows(joined.copy(dateTimeStr = "2026-06-30 20:45")),
                shows(joined.copy(dateTimeStr = "in 30 m")),
                shows(joined.copy(dateTimeStr = "2026-06-30 22:00")),
                shows(joined.copy(status = "COMPLETED", roomId = "R-1")),
                shows(joined.copy(status = "LIVE"), registered = emptySet()),
                shows(joined.copy(status = "LIVE"), user = "guest_7"),
                shows(joined.copy(status = "LIVE", joined = false)),
            )
        )
    }
}
