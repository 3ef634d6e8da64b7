/*
 * Checks three of MainActivity's dialogs under Robolectric. The backend error dialog follows a
 * failed Firestore fetch. The room credentials prompt appears when a joined match gets a room. The
 * crash dialog shows after an uncaught main-thread error relaunches the app. signIn puts a user
 * straight into Room, so the app starts past the auth screen, and clipboard reads the first clip
 * item to check what a copy button wrote.
 */
package com.example

import android.content.ClipboardManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.User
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * Resets the Firebase instances, Room and the repository before each test, ahead of the
     * compose rule.
     */
    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so every use asks ApplicationProvider for the current application.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()
    private fun signIn() = runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(app).userDao().insert(User(id = "u1", username = "Ace")) }
    private fun shownText(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun click(text: String) = compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    private fun clipboard() = app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString()

    @Test
    fun aFailingServerFetchShowsTheBackendErrorDialog() {
        signIn()
        // Disabled before launch, so the app's first Firestore fetch already fails.
        FirebaseFirestore.getInstance().disableNetwork()
        ActivityScenario.launch(MainActivity::class.java).use {
            awaitCondition { shownText("Firebase Backend Error") }
            click("OK")
            awaitCondition { !shownText("Firebase Backend Error") }
        }
    }

    @Test
    fun aJoinedMatchWhoseRoomOpensPromptsAndCopiesTheCredentials() {
        signIn()
        val rtdb = FirebaseDatabase.getInstance()
        // The tournament and the user's joined entry exist before launch with no room fields, so
        // no prompt shows at the start.
        rtdb.getReference("tournaments/VLX-21").setValue(mapOf("title" to "Night Cup"))
        rtdb.getReference("users/u1/joinedTournaments/VLX-21").setValue(mapOf("slotNumber" to 3))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            awaitCondition { compose.onAllNodesWithTag("tournament_card_VLX-21").fetchSemanticsNodes().isNotEmpty() }
            // Adding the room fields is what should raise the prompt; setValue replaces the node,
            // so the title is written again with them.
            rtdb.getReference("tournaments/VLX-21").setValue(mapOf("title" to "Night Cup", "roomId" to "R123", "roomPassword" to "pw9"))
            awaitCondition { shownText("Room ID: R123") }
            click("Copy ID & Pass")
            assertEquals("Room ID: R123\nPassword: pw9", clipboard())
            awaitCondition { !shownText("Room ID: R123") }
            // After the copy, the prompt closes and the app is expected to stay on the home route.
            scenario.onActivity { assertEquals(Routes.HOME, it.nav.route) }
        }
    }

    @Test
    fun anUncaughtMainThreadErrorReopensOnTheCrashDialogAndSafeReturnGoesHome() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use {
            // Calls the installed default handler directly, as an uncaught exception on the main
            // thread would; the handler is expected to start a new activity.
            Thread.getDefaultUncaughtExceptionHandler()!!
                .uncaughtException(Looper.getMainLooper().thread, IllegalStateException("boom"))
        }
        // Robolectric records the restart intent without starting it, so the test launches it by
        // hand.
        val reopen = shadowOf(app).nextStartedActivity
        ActivityScenario.launch<MainActivity>(reopen).use { scenario ->
            awaitCondition { shownText("DATA SECURED") }
            click("Copy Code")
            // The copied report begins with the exception's class and message.
            assertTrue(clipboard()!!.startsWith("java.lang.IllegalStateException: boom"))
            click("Safe Return")
            awaitCondition { !shownText("DATA SECURED") }
            scenario.onActivity { assertEquals(Routes.HOME, it.nav.route) }
        }
    }
}
