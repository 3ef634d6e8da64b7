/*
 * Covers joining a tournament through the slot picker on a tall phone-width screen. Each test
 * first writes a tournament with a rival in slot 1 to the realtime database, then stores the
 * profile, which starts the repository. Two tests drive MainActivity through home, details, the
 * slot picker and the payment sheet. The third calls joinTournament directly and checks that
 * refused joins leave the balance, referral earnings and joined entries unchanged, while each
 * refusal leaves a REJECTED audit entry.
 */
package com.example.ui.components

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.Routes
import com.example.awaitCondition
import com.example.data.model.User
import com.example.data.repository.JoinResult
import com.example.data.repository.PlatformRepository
import com.example.data.repository.RepositoryManager
import com.example.data.repository.joinTournament
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class SlotPickerJoinTest {

    /**
     * Order 0 makes FreshAppRule the outer rule, so it is applied before the compose rule and
     * before any activity launches.
     */
    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Looked up on each use through RepositoryManager.getInstance.
     */
    private val repo: PlatformRepository get() = RepositoryManager.getInstance(ApplicationProvider.getApplicationContext()).repository
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
    private fun rtdb(path: String, value: Any?) = FirebaseDatabase.getInstance().getReference(path).setValue(value)
    /**
     * Returns the raw value at a path from the get task's result; whole numbers come back as Long,
     * hence the 3L and the Number cast below.
     */
    private fun rtdbValue(path: String) = FirebaseDatabase.getInstance().getReference(path).get().result.value
    /**
     * Presence checks that return false rather than throw when nothing matches, for use inside
     * awaitCondition.
     */
    private fun shown(tag: String) = compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()
    private fun shownText(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The signed-in account, stored as the app stores a profile (Room and both remote stores). */
    private fun signIn(balance: Double, referralEarnings: Double) =
        io { repo.updateProfile(User(id = "u1", username = "Ace", inGameName = "AceFF", balance = balance, referralEarnings = referralEarnings)) }

    /**
     * A tournament on the server whose slot 1 another player holds, stored before the account
     * (which starts the repository), so its listeners' first snapshot already holds it.
     */
    private fun tournamentWithRival(id: String, fee: Int) {
        rtdb("tournaments/$id", mapOf("title" to "Slot Cup", "entryFee" to fee, "maxSlots" to 12))
        // The rival u2 holds slot 1 with in-game name Rival, so the lobby shows Players (1).
        rtdb("tournament_participants/$id/u2", mapOf("userId" to "u2", "slotNumber" to 1, "inGameName" to "Rival"))
    }

    /** Home, the tournament's details with its lobby, then the join button's slot picker. */
    private fun openPicker(id: String, joinLabel: String) {
        awaitCondition { shown("tournament_card_$id") }
        compose.onNodeWithTag("tournament_card_$id").performClick()
        // Players (1) confirms that the lobby has loaded the rival before the join button is used.
        awaitCondition { shownText("Players (1)") }
        // The button label carries the fee, for example JOIN • ₹50 for a fee of 50.
        compose.onNodeWithText(joinLabel).performScrollTo().performClick()
        awaitCondition { shown("slot_picker_window_dialog") }
    }

    @Test
    fun aPickedSlotIsBookedFromTheDetailsScreenWithTheReferralBonusAndTheTicketShows() {
        tournamentWithRival("VLX-21", fee = 50)
        // With a fee of 50 and referral earnings of 50, the referral covers 10 and 40 comes off
        // the balance. That leaves a balance of 60 and earnings of 40, as asserted below.
        signIn(balance = 100.0, referralEarnings = 50.0)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openPicker("VLX-21", "JOIN • ₹50")
            // The grid labels the rival's slot with Riva, the first four letters of Rival.
            compose.onNodeWithText("Riva").assertIsDisplayed()
            compose.onNodeWithText("#3").performClick()
            // The name field is cleared so that the first confirm is refused with the blank-name
            // message.
            compose.onNodeWithTag("slot_ign_input").performTextClearance()
            compose.onNodeWithTag("confirm_slot_join_button").performScrollTo().performClick()
            compose.onNodeWithText("Enter your in-game name.").assertIsDisplayed()

            compose.onNodeWithTag("slot_ign_input").performTextInput("AceFF")
            compose.onNodeWithTag("slot_charid_input").performTextInput("12345678")
            compose.onNodeWithTag("confirm_slot_join_button").performScrollTo().performClick()
            awaitCondition { shown("wallet_deduction_bottom_sheet") }
            // The sheet shows -₹10, which matches the drop in referral earnings asserted below.
            compose.onNodeWithText("-₹10").assertIsDisplayed()
            compose.onNodeWithTag("final_confirm_payment_button").performScrollTo().performClick()

            awaitCondition { shownText("ENROLLMENT CONFIRMED!") }
            // The ticket id has the form PASS-#<tournament id>-SLOT-<slot>.
            compose.onNodeWithText("PASS-#VLX-21-SLOT-3").assertIsDisplayed()
            val user = io { repo.getUserSync() }!!
            assertEquals(60.0, user.balance, 0.001)
            assertEquals(40.0, user.referralEarnings, 0.001)
            // The join is checked in both stores: Room's participant row and joined flag, and the
            // realtime user node's slot and balance.
            assertEquals(3, io { repo.db.tournamentParticipantDao().getParticipantSync("VLX-21", "u1") }?.slotNumber)
            assertTrue(io { repo.db.tournamentDao().getById("VLX-21") }!!.joined)
            assertEquals(3L, rtdbValue("users/u1/joinedTournaments/VLX-21/slotNumber"))
            assertEquals(60.0, (rtdbValue("users/u1/balance") as Number).toDouble(), 0.001)
            // The view model keeps the id of the latest joined tournament.
            scenario.onActivity { assertEquals("VLX-21", it.viewModel._latestJoinedTournamentId.value) }

            // Done closes the sheet and lands on the matches route.
            compose.onNodeWithText("Done").performClick()
            awaitCondition { !shown("wallet_deduction_bottom_sheet") }
            scenario.onActivity { assertEquals(Routes.MATCHES, it.nav.route) }
        }
    }

    @Test
    fun aBalanceShortOfTheFeeLessTheCappedReferralBonusLeadsToTheWallet() {
        // Fee 100: the referral earnings pay 20, so 80 is due and a balance of 60 falls short,
        // though balance and earnings together (110) exceed the fee.
        tournamentWithRival("VLX-22", fee = 100)
        signIn(balance = 60.0, referralEarnings = 50.0)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openPicker("VLX-22", "JOIN • ₹100")
            // Only the character id is typed; the name field is left as the picker filled it.
            compose.onNodeWithTag("slot_charid_input").performTextInput("12345678")
            compose.onNodeWithTag("confirm_slot_join_button").performScrollTo().performClick()
            awaitCondition { shown("wallet_deduction_bottom_sheet") }
            // When the balance falls short, the sheet shows the shortfall notice and an ADD
            // BALANCE action in place of payment.
            compose.onNodeWithText("Insufficient Wallet Balance").assertIsDisplayed()
            compose.onNodeWithText("ADD BALANCE").performClick()
            awaitCondition { !shown("wallet_deduction_bottom_sheet") }
            scenario.onActivity { assertEquals(Routes.WALLET, it.nav.route) }
        }
    }

    @Test
    fun theJoinRefusesAShortBalanceATakenSlotAndABlankNameAndDeductsNothing() {
        tournamentWithRival("VLX-23", fee = 100)
        signIn(balance = 60.0, referralEarnings = 50.0)
        // No screen is opened here, so the test waits for the repository to sync the tournament
        // into Room before calling joinTournament.
        awaitCondition { io { repo.db.tournamentDao().getById("VLX-23") } != null }

        fun join(slot: Int, name: String) = io { repo.joinTournament("VLX-23", slot, name, "12345678", "") }
        // With a fee of 100, the 80 due after the referral share exceeds the balance of 60.
        assertTrue((join(2, "AceFF") as JoinResult.Failure).message.startsWith("Insufficient balance"))
        // Lowering the fee to 10 removes the shortfall, so the next two calls are refused for the
        // slot and the name instead.
        rtdb("tournaments/VLX-23/entryFee", 10)
        // The entry fee written as the integer 10 reads back from Room as 10.0.
        awaitCondition { io { repo.db.tournamentDao().getById("VLX-23") }?.entryFee == 10.0 }
        assertEquals(JoinResult.Failure("Slot #1 is already taken. Pick another slot."), join(1, "AceFF"))
        // A single space counts as a blank name.
        assertEquals(JoinResult.Failure("Enter your in-game name."), join(2, " "))

        val user = io { repo.getUserSync() }!!
        assertEquals(60.0, user.balance, 0.001)
        assertEquals(50.0, user.referralEarnings, 0.001)
        // No joined entry was written for the user.
        assertEquals(null, rtdbValue("users/u1/joinedTournaments"))
        // There are exactly three audit entries, and each has status REJECTED.
        val audits = (rtdbValue("audit_logs") as Map<*, *>).values.map { (it as Map<*, *>)["status"] }
        assertEquals(listOf("REJECTED", "REJECTED", "REJECTED"), audits)
    }
}
