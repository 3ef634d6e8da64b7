package com.example.ui.screens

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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class SettingsScreensTest {

    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private fun signIn() = runBlocking(Dispatchers.IO) {
        AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).userDao().insert(User(id = "u1", username = "Ace"))
    }

    private fun shown(tag: String) = compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun settingsFromHomeDrawUpiQrAndTheGlassSwitchesReachTheTicketsConfigAndAboutShowsTheVersion() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            awaitCondition { shown("HomeScreen") }
            compose.onNodeWithContentDescription("Settings").performClick()
            compose.onNodeWithTag("settings_upi_field").performTextInput("ace@okbank")
            awaitCondition { compose.onAllNodesWithContentDescription("UPI QR code").fetchSemanticsNodes().isNotEmpty() }

            compose.onNodeWithText("Liquid Glass").performClick()
            compose.onNodeWithTag("glass_switch_cards").performClick()
            scenario.onActivity { assertEquals(LiquidGlassConfig(glassCards = false), it.viewModel.liquidGlassConfig.value) }
            compose.onNodeWithTag("glass_switch_enable").performClick()
            scenario.onActivity { assertEquals(LiquidGlassConfig(enableLiquidGlass = false, glassCards = false), it.viewModel.liquidGlassConfig.value) }
            compose.onNodeWithTag("glass_switch_cards").assertIsNotEnabled()

            compose.onNodeWithContentDescription("Back").performClick()
            compose.onNodeWithText("About VeloRix").performScrollTo().performClick()
            compose.onNodeWithTag("about_app_name").assertTextEquals("VeloRix")
            compose.onNodeWithTag("about_version").assertTextEquals("Version ${BuildConfig.VERSION_NAME}")
        }
    }

    @Test
    fun eachLegalTabShowsItsPage() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            awaitCondition { shown("HomeScreen") }
            scenario.onActivity { it.nav.navigate(Routes.LEGAL_COMPLIANCE) }
            for (tab in LegalTab.entries) {
                compose.onNodeWithTag("legal_tab_${tab.name}").performScrollTo().performClick()
                compose.onNodeWithTag("legal_page_${tab.name}").assertIsDisplayed()
                compose.onNodeWithText(tab.tag).assertIsDisplayed()
            }
        }
    }
}
