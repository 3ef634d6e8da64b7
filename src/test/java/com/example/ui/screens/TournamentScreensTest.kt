/*
 * Drives MainActivity under Robolectric on a 411 dp wide, 1600 dp high screen and checks
 * tournament flows end to end. Tournaments written before launch to the Realtime Database under
 * tournaments/<id>, or to the Firestore matches collection, must appear as cards tagged
 * tournament_card_<id> and be copied into Room. Removing a database entry must drop the card, the
 * Room row and its participant rows. Other tests cover title search and saved history, the details
 * screen and its join button, and a joined tournament in the matches list and mini player. Each
 * test stores user u1, launches the activity, then polls with awaitCondition.
 */
package com.example.ui.screens

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.Routes
import com.example.awaitCondition
import com.example.data.db.AppDatabase
import com.example.data.model.TournamentParticipant
import com.example.data.model.User
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class TournamentScreensTest {

    /**
     * Order 0 makes FreshAppRule the outer rule, so its setup runs before the compose rule's and
     * its teardown after.
     */
    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    /**
     * The empty rule starts no activity; each test launches MainActivity through ActivityScenario,
     * and this rule reads whatever composition that activity sets.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, not a stored value, so each use asks AppDatabase.getDatabase for the database with
     * the application context at that moment.
     */
    private val db get() = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())
    /**
     * Runs a suspending DAO call on Dispatchers.IO and blocks the test thread until its value
     * returns.
     */
    private fun <T> io(block: suspend CoroutineScope.() -> T): T = runBlocking(Dispatchers.IO) { block() }
    /**
     * Writes value at path; a null value removes the entry, which is how the first test deletes a
     * tournament. The returned Task is not awaited.
     */
    private fun rtdb(path: String, value: Any?) = FirebaseDatabase.getInstance().getReference(path).setValue(value)
    /**
     * Does not throw when nothing matches, unlike an assertion, so it can be polled in
     * awaitCondition and negated to wait for a node to leave.
     */
    private fun shown(tag: String) = compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()
    /**
     * The test counts as signed in once user u1 (Ace) is in Room; tickets, search history and
     * joined tournaments below are all keyed on u1.
     */
    private fun signIn() = io { db.userDao().insert(User(id = "u1", username = "Ace")) }

    @Test
    fun storesTournamentsShowOnHomeAndInRoomAndADeletedOneLeavesWithItsTickets() {
        signIn()
        rtdb("tournaments/VLX-11", mapOf("title" to "Rtdb Cup", "game" to "Free Fire", "prizePool" to 500))
        FirebaseFirestore.getInstance().collection("matches").document("VLX-12").set(mapOf("title" to "Store Cup"))
        ActivityScenario.launch(MainActivity::class.java).use {
            // Both cards, one from each source, must show before Room is checked.
            awaitCondition { shown("tournament_card_VLX-11") && shown("tournament_card_VLX-12") }
            assertEquals("Store Cup", io { db.tournamentDao().getById("VLX-12") }?.title)
            // A ticket for u1 in VLX-11, with its id built as <tournamentId>_<userId>.
            io { db.tournamentParticipantDao().insert(TournamentParticipant(id = "VLX-11_u1", tournamentId = "VLX-11", userId = "u1")) }

            // Removed while the app runs, so the deletion has to reach the card, the Room row and
            // the ticket.
            rtdb("tournaments/VLX-11", null)
            awaitCondition { !shown("tournament_card_VLX-11") }
            assertEquals(null, io { db.tournamentDao().getById("VLX-11") })
            // The rows are read directly, so an empty list means the ticket inserted above is
            // gone.
            assertEquals(emptyList<TournamentParticipant>(), io { db.tournamentParticipantDao().getParticipantsByTournamentSync("VLX-11") })
            // The Firestore tournament must survive the other one's deletion.
            compose.onNodeWithTag("tournament_card_VLX-12").assertIsDisplayed()
        }
    }

    @Test
    fun searchFindsByTitleAndRejectsAnInjectedQuery() {
        signIn()
        rtdb("tournaments/VLX-13", mapOf("title" to "Sunday Scrims"))
        rtdb("tournaments/VLX-14", mapOf("title" to "Monday Cup"))
        ActivityScenario.launch(MainActivity::class.java).use {
            awaitCondition { shown("tournament_card_VLX-13") && shown("tournament_card_VLX-14") }
            val field = compose.onNodeWithTag("home_search_field")
            // Typing filters live: lower-case monday still matches Monday Cup, and Sunday Scrims
            // drops out.
            field.performTextInput("monday")
            awaitCondition { !shown("tournament_card_VLX-13") }
            compose.onNodeWithTag("tournament_card_VLX-14").assertIsDisplayed()
            // Submitting through the IME action is followed by a wait for monday as the only
            // recent search for u1.
            field.performImeAction()
            // getRecentSearches gives a Flow; first() takes its current list, re-read on each
            // poll.
            awaitCondition { io { db.searchHistoryDao().getRecentSearches("u1").first() }.map { it.query } == listOf("monday") }

            // Without clearing, the new text would be appended to monday.
            field.performTextClearance()
            field.performTextInput("cup' OR 1=1")
            // VLX-14 contains cup but must still hide, because the quote and OR 1=1 make the query
            // invalid.
            awaitCondition { !shown("tournament_card_VLX-14") }
            compose.onNodeWithText("Invalid characters detected in search query.").assertIsDisplayed()
        }
    }

    @Test
    fun detailsShowThePrizesAndTheJoinButtonOpensTheSlotPicker() {
        signIn()
        // These fields feed the details screen: the pool, the rank 1 row, the rank 4 to 10 row and
        // the fee in the join label.
        rtdb("tournaments/VLX-15", mapOf("title" to "Prize Cup", "prizePool" to 1000, "rank1Prize" to 500, "rank4To10Prize" to 20, "entryFee" to 30, "maxSlots" to 48))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            awaitCondition { shown("tournament_card_VLX-15") }
            compose.onNodeWithTag("tournament_card_VLX-15").performClick()
            awaitCondition { shown("TournamentDetailsScreen") }
            compose.onNodeWithText("Prize pool ₹1000").assertIsDisplayed()
            compose.onNodeWithText("#1").assertIsDisplayed()
            compose.onNodeWithText("#4 - #10").assertIsDisplayed()
            // The label joins JOIN, a bullet and the fee; clicking it opens the slot picker by
            // setting slotPickerTournamentId on the activity's view model.
            compose.onNodeWithText("JOIN • ₹30").performClick()
            // onActivity runs on the activity's thread; the id must be the tournament just
            // clicked.
            scenario.onActivity { assertEquals("VLX-15", it.viewModel.slotPickerTournamentId.value) }
        }
    }

    @Test
    fun aJoinedTournamentShowsInMatchesAndTheMiniPlayer() {
        signIn()
        rtdb("tournaments/VLX-16", mapOf("title" to "Night Cup", "roomId" to "R-9", "roomPassword" to "P-9", "dateTimeStr" to "Tonight"))
        // A joined entry for u1, slot 4 and in-game name AceFF, present before launch.
        rtdb("users/u1/joinedTournaments/VLX-16", mapOf("slotNumber" to 4, "inGameName" to "AceFF"))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            awaitCondition { shown("tournament_mini_player") }
            // Goes to the matches screen through the activity's nav controller instead of by
            // tapping.
            scenario.onActivity { it.nav.navigate(Routes.MATCHES) }
            awaitCondition { shown("upcoming_row_VLX-16") }
            compose.onNodeWithText("Slot #4 • AceFF").assertIsDisplayed()
            compose.onNodeWithText("R-9").assertIsDisplayed()
            compose.onNodeWithTag("show_pass_VLX-16").performClick()
            // The pass is built from the tournament id and slot: VLX-16 and 4 give
            // PASS-#VLX-16-SLOT-4.
            compose.onNodeWithText("PASS-#VLX-16-SLOT-4").assertIsDisplayed()
        }
    }
}
