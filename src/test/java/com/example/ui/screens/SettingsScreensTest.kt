/*
 * Walks the settings screens reached from MainActivity's home. The first test reads a joined
 * match's ticket card by its most common pixel, enters a UPI id to get a QR code and sets the
 * liquid glass tint. It then checks that the ticket's fill changed and that the two glass switches
 * update the view model's LiquidGlassConfig, and finally opens About. The second test opens each
 * LegalTab in turn and checks its page and its text. signIn puts a Room user in place before
 * launch, and FreshAppRule runs ahead of the compose rule.
 */
package com.example.ui.screens

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.BuildConfig
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.Routes
import com.example.awaitCondition
import com.example.data.db.AppDatabase
import com.example.data.model.LiquidGlassConfig
import com.example.data.model.User
import com.example.ui.components.LegalTab
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class SettingsScreensTest {

    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A blocking insert on the IO dispatcher, so the user exists before the activity starts.
     */
    private fun signIn() = runBlocking(Dispatchers.IO) {
        AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).userDao().insert(User(id = "u1", username = "Ace"))
    }

    private fun shown(tag: String) = compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()

    /** The joined match's ticket card's most common pixel: its fill over the screen. */
    private fun ticketFill(scenario: ActivityScenario<MainActivity>): Int {
        // The matches screen lists the joined match under the tag upcoming_row_VLX-16.
        awaitCondition { shown("upcoming_row_VLX-16") }
        // boundsInWindow is in window pixels, the same space as the decor-view bitmap drawn below.
        val card = compose.onNodeWithTag("upcoming_row_VLX-16").fetchSemanticsNode().boundsInWindow
        // The float bounds are truncated to ints, and the buffer holds width times height colors.
        val pixels = IntArray(card.width.toInt() * card.height.toInt())
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // Draws the whole decor view into an ARGB bitmap; native graphics mode makes this draw
            // produce real pixels.
            val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
            // Copies the card's rectangle into pixels, using the card width as the stride so the
            // rows pack tightly.
            screen.getPixels(pixels, 0, card.width.toInt(), card.left.toInt(), card.top.toInt(), card.width.toInt(), card.height.toInt())
        }
        // Counts each color and returns the most frequent, so a card mostly filled with one color
        // yields that color even with text on it.
        return pixels.toList().groupingBy { it }.eachCount().maxBy { it.value }.key
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tint is read off the drawn card
    fun settingsFromHomeDrawUpiQrAndTheGlassSwitchesAndTintReachTheTicketsConfigAndAboutShowsTheVersion() {
        signIn()
        FirebaseDatabase.getInstance().getReference("tournaments/VLX-16").setValue(mapOf("title" to "Night Cup", "dateTimeStr" to "Tonight"))
        // u1 has joined VLX-16 in slot 4, so Matches shows its ticket card.
        FirebaseDatabase.getInstance().getReference("users/u1/joinedTournaments/VLX-16").setValue(mapOf("slotNumber" to 4))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            awaitCondition { shown("HomeScreen") }
            scenario.onActivity { it.nav.navigate(Routes.MATCHES) }
            // The fill before any glass change, used as the baseline for the tint comparison.
            val faint = ticketFill(scenario)
            scenario.onActivity { it.nav.navigate(Routes.HOME) }
            compose.onNodeWithContentDescription("Settings").performClick()
            compose.onNodeWithTag("settings_upi_field").performTextInput("ace@okbank")
            awaitCondition { compose.onAllNodesWithContentDescription("UPI QR code").fetchSemanticsNodes().isNotEmpty() }

            compose.onNodeWithText("Liquid Glass").performClick()
            // SetProgress sets the slider to 0.3 directly, with no drag gesture.
            compose.onNodeWithTag("glass_tint_slider").performSemanticsAction(SemanticsActions.SetProgress) { it(0.3f) }
            scenario.onActivity { it.nav.navigate(Routes.MATCHES) }
            // A tint of 0.3 must change the card's dominant color.
            assertNotEquals(faint, ticketFill(scenario))
            scenario.onActivity { it.nav.navigate(Routes.LIQUID_GLASS_SETTINGS) }
            compose.onNodeWithTag("glass_switch_cards").performClick()
            // The expected value relies on LiquidGlassConfig's defaults for every field it does
            // not name.
            scenario.onActivity { assertEquals(LiquidGlassConfig(glassCards = false, tintAlpha = 0.3f), it.viewModel.liquidGlassConfig.value) }
            compose.onNodeWithTag("glass_switch_enable").performClick()
            scenario.onActivity { assertEquals(LiquidGlassConfig(enableLiquidGlass = false, glassCards = false, tintAlpha = 0.3f), it.viewModel.liquidGlassConfig.value) }
            // Once glass is turned off, the cards switch can no longer be used.
            compose.onNodeWithTag("glass_switch_cards").assertIsNotEnabled()

            compose.onNodeWithContentDescription("Back").performClick()
            compose.onNodeWithText("About VeloRix").performScrollTo().performClick()
            compose.onNodeWithTag("about_app_name").assertTextEquals("VeloRix")
            // The version text is built from BuildConfig.VERSION_NAME.
            compose.onNodeWithTag("about_version").assertTextEquals("Version ${BuildConfig.VERSION_NAME}")
        }
    }

    @Test
    fun eachLegalTabShowsItsPage() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            awaitCondition { shown("HomeScreen") }
            scenario.onActivity { it.nav.navigate(Routes.LEGAL_COMPLIANCE) }
            // Every LegalTab entry is checked: its tab and page are tagged by its name, and the
            // page shows its tag text.
            for (tab in LegalTab.entries) {
                compose.onNodeWithTag("legal_tab_${tab.name}").performScrollTo().performClick()
                compose.onNodeWithTag("legal_page_${tab.name}").assertIsDisplayed()
                compose.onNodeWithText(tab.tag).assertIsDisplayed()
            }
        }
    }
}
