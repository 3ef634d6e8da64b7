/*
 * Exercises MainActivity's navigation under Robolectric. It covers taps on the dock and a drag of
 * its bubble, direct navigation to each secondary route with back returning home, the home
 * skeleton shown while no tournament sync has landed, and a widget intent that opens a tournament.
 * Each test starts with nobody signed in after FreshAppRule, and continueAsGuest passes the auth
 * screen first. Screens are recognised by their test tags or by a title text.
 */
package com.example

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.RepositoryManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /** Nobody is signed in on a fresh start: the auth screen shows, and a guest goes on to the app. */
    private fun continueAsGuest() {
        awaitCondition { compose.onAllNodesWithTag("AuthScreen").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Continue as Guest").performScrollTo().performClick()
        awaitCondition { compose.onAllNodesWithTag("AuthScreen").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun startsOnHomeAndEachDockItemShowsItsRoute() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { assertSame(it.application, MyApplication.getInstance()) }
            continueAsGuest()
            compose.onNodeWithTag("HomeScreen").assertIsDisplayed()
            // Each dock item's content description is paired with the tag of the screen it opens.
            // Home comes last, so the loop ends where it began.
            for ((item, skeleton) in listOf(
                "Explore" to "MatchesScreen",
                "Library" to "WalletScreen",
                "Profile" to "ProfileScreen",
                "Home" to "HomeScreen",
            )) {
                compose.onNodeWithContentDescription(item).performClick()
                compose.onNodeWithTag(skeleton).assertIsDisplayed()
            }
        }
    }

    @Test
    fun draggingTheDockBubbleFromHomeToLibraryOpensTheWallet() {
        ActivityScenario.launch(MainActivity::class.java).use {
            continueAsGuest()
            // The centre of the item's bounds in root coordinates, the same space that
            // performTouchInput on the root uses.
            fun centre(item: String) = compose.onNodeWithContentDescription(item).fetchSemanticsNode().boundsInRoot.center
            // A slow drag, so the release velocity barely moves the bubble: it lands where the finger is.
            val from = centre("Home")
            val to = centre("Library")
            // The swipe is made on the root node, so the drag is not confined to the Home item's
            // bounds.
            compose.onRoot().performTouchInput { swipe(from, to, durationMillis = 1_500) }
            awaitCondition { compose.onAllNodesWithTag("WalletScreen").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun everyRouteShowsItsSkeletonAndBackReturnsHome() {
        // While no tournament sync can land and none is stored, home shows its skeleton.
        val repository = RepositoryManager.getInstance(ApplicationProvider.getApplicationContext()).repository
        // Holding tournamentSyncMutex blocks any sync that waits on it, so home stays on its
        // skeleton until the unlock.
        runBlocking { repository.tournamentSyncMutex.lock() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            continueAsGuest()
            compose.onNodeWithTag("HomeScreenSkeleton").assertIsDisplayed()
            // Unlocking lets the sync run, and the real home screen is expected to replace the
            // skeleton.
            repository.tournamentSyncMutex.unlock()
            awaitCondition { compose.onAllNodesWithTag("HomeScreen").fetchSemanticsNodes().isNotEmpty() }
            // Each route is paired with a text its screen shows; assertIsDisplayed then checks
            // that the first matching node is on screen.
            for ((route, shown) in listOf(
                Routes.LEADERBOARD to "Leaderboard",
                Routes.NOTIFICATION_CENTER to "Notifications",
                Routes.SETTINGS to "Settings",
                Routes.CUSTOMER_SUPPORT to "Customer Support",
                Routes.LIQUID_GLASS_SETTINGS to "Liquid Glass Settings",
                Routes.ABOUT to "About VeloRix",
                Routes.LEGAL_COMPLIANCE to "Legal & Compliance",
            )) {
                scenario.onActivity { it.nav.navigate(route) }
                awaitCondition { compose.onAllNodesWithText(shown).fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText(shown).assertIsDisplayed()
            }
            // A single back press is expected to reach home after all seven navigations.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            awaitCondition { compose.onAllNodesWithTag("HomeScreen").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun widgetTapOpensItsTournament() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra("tournamentId", "t_5")
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            continueAsGuest()
            // The servers hold no t_5 after the reset, so the details screen is expected to stay
            // on its skeleton.
            compose.onNodeWithTag("TournamentDetailsSkeleton").assertIsDisplayed()
            scenario.onActivity { assertEquals("t_5", it.nav.tournamentId) }
        }
    }
}
