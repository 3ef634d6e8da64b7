/*
 * Drives MainActivity under Robolectric through the account flows. The first test registers by the
 * form, logs out, signs in with Google both without and with a picked account, and opens the
 * player QR screen. The second writes remote suspension, ban and app_config nodes and checks which
 * screen each one brings up. Each test needs FreshAppRule (order 0) to reset the Firebase
 * instances, Room and the repository before the compose rule attaches. Both tests use
 * awaitCondition to pump the main looper while IO work lands, and storedUser reads Room directly
 * to check what the listeners stored.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.google.android.libraries.identity.googleid.GoogleIdTokenPicker
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The account screens as MainActivity shows them: auth, profile and the situation screens. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    /**
     * Order 0 makes the reset run before the compose rule, so the activity each test launches sees
     * empty servers and a new repository.
     */
    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    /**
     * An empty compose rule owns no activity: each test launches MainActivity itself through
     * ActivityScenario, and the rule finds whatever content that activity sets.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Read when the test instance is built, before the test changes the process-wide picker
     * account, so restorePicker can put the same value back.
     */
    private val pickerAccount = GoogleIdTokenPicker.account

    @After
    fun restorePicker() {
        // Runs after each test even when it fails, so a null or made-up account set in one test
        // does not carry into later tests.
        GoogleIdTokenPicker.account = pickerAccount
    }

    /**
     * Counts the matching nodes instead of asserting, so it can be polled inside awaitCondition
     * without throwing while the tag is still absent.
     */
    private fun shown(tag: String) = compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()

    // A click by its semantics action: the dock over the bottom of the screen may cover the node.
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)

    @Test
    fun registerFromTheFormLogOutThenGoogleSignInAndPlayerQr() {
        ActivityScenario.launch(MainActivity::class.java).use {
            // Nobody is signed in after the reset, so the auth screen is the first screen.
            awaitCondition { shown("AuthScreen") }
            click("New here? Create an account")
            for ((label, value) in listOf("Username" to "Dee", "E-mail" to "dee@mail.com", "Password" to "secret1")) {
                // Each field is found by its label text among the nodes that take text input, so
                // the label has to stay on the editable node itself.
                compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(value)
            }
            click("Register")
            // Registration finishes off the main thread, and the auth screen goes only once the
            // new user is signed in.
            awaitCondition { !shown("AuthScreen") }
            compose.onNodeWithContentDescription("Profile").performClick()
            compose.onNodeWithText("Dee").assertExists()
            click("Log Out")
            compose.onNodeWithText("Confirm Log Out").performSemanticsAction(SemanticsActions.OnClick)
            awaitCondition { shown("AuthScreen") }

            // A null picker account makes Google sign-in fail: the screen is expected to report it
            // by toast and stay on auth.
            GoogleIdTokenPicker.account = null
            click("Continue with Google")
            awaitCondition { ShadowToast.getTextOfLatestToast() == "Google sign-in is unavailable. Use e-mail or phone." }
            // With an account picked, the same button signs in, and the account's display name is
            // expected to appear afterwards.
            GoogleIdTokenPicker.account = GoogleIdTokenPicker.Account("200", "kai@gmail.com", "Kai")
            click("Continue with Google")
            awaitCondition { !shown("AuthScreen") }
            awaitCondition { compose.onAllNodesWithText("Kai").fetchSemanticsNodes().isNotEmpty() }
            click("Player QR Code")
            awaitCondition { compose.onAllNodesWithContentDescription("Player QR code").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun moderationAndAppConfigWrittenRemotelyShowTheirScreens() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            awaitCondition { shown("AuthScreen") }
            // Registers through the view model rather than the form; the empty callback ignores
            // the result, and the following wait checks the outcome instead.
            scenario.onActivity { it.viewModel.registerUser("Eve", "eve@mail.com", "secret1", "email", "") {} }
            awaitCondition { !shown("AuthScreen") }
            // The uid of the account just registered keys every remote node written below.
            val uid = FirebaseAuth.getInstance().currentUser!!.uid
            val rtdb = FirebaseDatabase.getInstance()
            // A node under suspended_users is expected to switch to the suspended screen, which
            // shows the node's reason.
            rtdb.getReference("suspended_users").child(uid).setValue(mapOf("reason" to "Payment review"))
            awaitCondition { shown("SuspendedScreen") }
            compose.onNodeWithText("Payment review").assertExists()
            // A newer profile from the server, whose own flags are clear, leaves the node's suspension in force.
            rtdb.getReference("users").child(uid).updateChildren(mapOf("balance" to 25.0, "version" to 50))
            // Waiting on the balance shows that the newer profile reached Room before the flags
            // are checked.
            awaitCondition { storedUser()?.balance == 25.0 }
            assertTrue(storedUser()!!.isSuspended && shown("SuspendedScreen"))
            rtdb.getReference("banned_users").child(uid).setValue(mapOf("banReason" to "Cheating", "banType" to "PERMANENT"))
            awaitCondition { shown("BannedScreen") }
            compose.onNodeWithText("Cheating").assertExists()
            // A second profile update, version 51, must leave the ban in force just as version 50
            // left the suspension.
            rtdb.getReference("users").child(uid).updateChildren(mapOf("balance" to 40.0, "version" to 51))
            awaitCondition { storedUser()?.balance == 40.0 }
            assertTrue(storedUser()!!.isBanned && shown("BannedScreen"))
            click("Recheck Status")
            // Only the compose clock is moved here; awaitCondition then pumps the looper until the
            // toast arrives.
            compose.mainClock.advanceTimeBy(1_500) // the recheck's wait
            awaitCondition { ShadowToast.getTextOfLatestToast() == "Account status re-verified with Firebase." }
            assertTrue(shown("BannedScreen"))
            // App config outranks the ban: maintenance mode is expected to replace the banned
            // screen.
            rtdb.getReference("app_config").setValue(mapOf("maintenanceMode" to true, "maintenanceMessage" to "Back at 6 PM"))
            awaitCondition { shown("MaintenanceScreen") }
            // setValue replaces the whole app_config node, so this write also clears
            // maintenanceMode. A minimum one above the build's version code calls for an update.
            rtdb.getReference("app_config").setValue(mapOf("minVersionCode" to BuildConfig.VERSION_CODE + 1))
            awaitCondition { shown("ForceUpdateScreen") }
            // A minimum equal to the build's version code is met, so with no config screen left,
            // the ban shows again.
            rtdb.getReference("app_config").setValue(mapOf("minVersionCode" to BuildConfig.VERSION_CODE))
            awaitCondition { shown("BannedScreen") }
            click("Log Out Account")
            awaitCondition { shown("AuthScreen") }
            // After logging out, signing in again is expected to bring back both the banned screen
            // and the stored suspension flag from the remote nodes written earlier.
            scenario.onActivity { it.viewModel.login("email", "eve@mail.com", "secret1") {} }
            awaitCondition { shown("BannedScreen") && storedUser()?.isSuspended == true }
            // A third profile update after the new login must still keep the ban.
            rtdb.getReference("users").child(uid).updateChildren(mapOf("balance" to 60.0, "version" to 52))
            awaitCondition { storedUser()?.balance == 60.0 }
            assertTrue(storedUser()!!.isBanned && shown("BannedScreen"))
        }
    }

    /**
     * Blocks the test thread on the IO dispatcher for a direct DAO read of the stored user;
     * returns null when no user is stored.
     */
    private fun storedUser() = runBlocking(Dispatchers.IO) {
        AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).userDao().getUserSync()
    }
}
