/*
 * Covers home's remote-driven content under Robolectric: a saved banner and the showBanners
 * switch, leaderboard rows read from the database, and a mission reward that can be claimed only
 * once. Users are inserted into Room before launch, so the app opens signed in. Remote nodes are
 * written both before launch and while the screen is up, to check that listeners update what is
 * shown. Waits use compose.waitUntil, which polls the semantics tree.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.Banner
import com.example.data.model.User
import com.example.data.repository.claimMissionReward
import com.example.data.repository.saveBanner
import com.example.data.repository.toggleShowBanners
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomePromoAndLeaderboardTest {

    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each use goes to AppDatabase.getDatabase after the rule has cleared the tables.
     */
    private val db get() = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())

    /**
     * Polls for up to 15 seconds until the text's presence matches present, so the same helper
     * waits for text to appear or to vanish.
     */
    private fun waitForText(text: String, present: Boolean = true) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present
    }

    private fun signIn(user: User) = runBlocking(Dispatchers.IO) { db.userDao().insert(user) }

    @Test
    fun aSavedBannerShowsOnHomeAndHidesWhenBannersAreToggledOff() {
        signIn(User(id = "u1", username = "ana"))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(15_000) { compose.onAllNodesWithTag("HomeScreen").fetchSemanticsNodes().isNotEmpty() }
            scenario.onActivity { activity ->
                runBlocking { assertTrue(activity.viewModel.repository.saveBanner(Banner(title = "Double Cash Weekend", gradientTheme = "GOLD")).isSuccess) }
            }
            waitForText("Double Cash Weekend")
            // Turning banners off is expected both to hide the banner and to write false under
            // app_config/showBanners.
            scenario.onActivity { it.viewModel.repository.toggleShowBanners(false) }
            waitForText("Double Cash Weekend", present = false)
            // Checks the remote flag too, not only the screen, so both effects of the toggle are
            // covered.
            assertEquals(false, FirebaseDatabase.getInstance().getReference("app_config").child("showBanners").get().result.value)
        }
    }

    @Test
    fun leaderboardRowsFromTheDatabaseShowInRankOrder() {
        // Three rows are seeded: key a at rank 2, key b at rank 3 under the name mock_player, and
        // key c at rank 1. The wait for exactly two rows means the mock_player row is not shown.
        FirebaseDatabase.getInstance().getReference("leaderboard").setValue(mapOf(
            "a" to mapOf("rank" to 2, "username" to "Bravo", "totalWinnings" to 900, "tokens" to 40),
            "b" to mapOf("rank" to 3, "username" to "mock_player", "totalWinnings" to 5000),
            "c" to mapOf("rank" to 1, "username" to "Alpha", "totalWinnings" to 1500, "tokens" to 70),
        ))
        signIn(User(id = "u1", username = "ana"))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(15_000) { compose.onAllNodesWithTag("HomeScreen").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Leaderboard").performClick()
            // Two rows are expected, Alpha and Bravo, and the assertions below check their order.
            compose.waitUntil(15_000) { compose.onAllNodesWithTag("leaderboard_row").fetchSemanticsNodes().size == 2 }
            val rows = compose.onAllNodesWithTag("leaderboard_row")
            // Row 0 is key c (rank 1), although c was written last, so the rows are ordered by
            // rank and not by key or by write order.
            rows[0].assert(hasAnyDescendant(hasText("#1")) and hasAnyDescendant(hasText("Alpha")))
            rows[1].assert(hasAnyDescendant(hasText("#2")) and hasAnyDescendant(hasText("Bravo")))
            // A player taken off the remote leaderboard leaves the screen too.
            FirebaseDatabase.getInstance().getReference("leaderboard/a").setValue(null)
            compose.waitUntil(15_000) { compose.onAllNodesWithTag("leaderboard_row").fetchSemanticsNodes().size == 1 }
        }
    }

    @Test
    fun aCompletedMissionIsClaimedOnceAndItsRewardLands() {
        // Its own id: the claim leaves a TokenConversionLedger entry, which outlives the test.
        val user = User(id = "claimer", username = "ana", tokens = 10)
        signIn(user)
        // The same user is also written remotely, so the claim has a server profile to update.
        FirebaseDatabase.getInstance().getReference("users").child("claimer").setValue(user)
        // Target 1 here, with progress 1 below, makes the mission complete, so its claim button
        // shows the reward of 25.
        FirebaseFirestore.getInstance().collection("missions").document("m_topup_pioneer")
            .set(mapOf("title" to "Top-up Pioneer", "target" to 1, "rewardCurrency" to 25, "actionType" to "DEPOSIT"))
        val missionNode = FirebaseDatabase.getInstance().getReference("user_missions").child("claimer").child("m_topup_pioneer")
        missionNode.setValue(mapOf("progress" to 1))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitForText("CLAIM 25 TOKENS")
            // By its semantics action: the dock over the bottom of the screen may cover the button.
            compose.onNodeWithText("CLAIM 25 TOKENS").performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
            waitForText("CLAIMED")
            // Reads the stored user on each call: 10 starting tokens plus the reward of 25 should
            // give 35.
            val tokens = { runBlocking(Dispatchers.IO) { db.userDao().getUserSync()!!.tokens } }
            // The missions listener can show CLAIMED before the claim's own write of the user lands.
            compose.waitUntil(15_000) { tokens() == 35 }
            // The claim is expected to mark the mission node isClaimed and to write the new total
            // to the remote user.
            assertEquals(true, missionNode.child("isClaimed").get().result.value)
            assertEquals(35L, FirebaseDatabase.getInstance().getReference("users/claimer/tokens").get().result.value)
            // A second claim of the same mission is expected to fail and, as checked next, to
            // leave the tokens at 35.
            scenario.onActivity { activity ->
                assertTrue(runBlocking { activity.viewModel.repository.claimMissionReward("m_topup_pioneer") }.isFailure)
            }
            assertEquals(35, tokens())

            // The catalogue is read by a fetch: a mission added on the server shows after a pull on the list.
            FirebaseFirestore.getInstance().collection("missions").document("m_first_win")
                .set(mapOf("title" to "First Win", "target" to 1, "rewardCurrency" to 40, "actionType" to "WIN"))
            // A swipe down on the list starts the pull that fetches the mission catalogue again.
            compose.onNodeWithTag("home_tournament_list").performTouchInput { swipeDown() }
            waitForText("First Win")
        }
    }
}
