/*
 * Tests the notification centre under Robolectric against the Realtime Database. In the first
 * test, a user's own notices are shown, marked read and deleted, and they stay that way when a
 * later snapshot arrives. In the second, a broadcast and an announcement reach another device's
 * session, which then clears them. Users go straight into Room, so the app opens on home.
 * storedNotices reads one emission of the Room notification flow, and unread looks for the unread
 * marker inside a notice's tagged row.
 */
package com.example

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.AppNotification
import com.example.data.model.User
import com.example.data.repository.RepositoryManager
import com.example.data.repository.publishAnnouncementNotification
import com.example.ui.viewmodel.sendBroadcastNotification
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationCenterTest {

    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val db get() = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())

    private fun signIn(id: String) = runBlocking(Dispatchers.IO) { db.userDao().insert(User(id = id, username = id)) }

    /**
     * first() takes a single emission of the flow, which is enough for a point-in-time check.
     */
    private fun storedNotices() = runBlocking(Dispatchers.IO) { db.appNotificationDao().getAllNotifications().first() }

    private fun waitForText(text: String, present: Boolean = true) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present
    }

    /**
     * Launches the activity, waits for home, opens the centre, runs block on the open screen, and
     * closes the scenario when block returns.
     */
    private fun openNotificationCenter(block: () -> Unit) = ActivityScenario.launch(MainActivity::class.java).use { scenario ->
        awaitCondition { compose.onAllNodesWithTag("HomeScreen").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Notifications").performClick()
        block()
    }

    /**
     * Searches the unmerged tree, so the marker is found as its own node inside the row tagged
     * notification_ plus the id.
     */
    private fun unread(id: String) = compose.onAllNodes(hasTestTag("unread") and hasAnyAncestor(hasTestTag("notification_$id")), useUnmergedTree = true)
        .fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aNoticeWrittenToTheUsersNodeShowsIsMarkedReadAndDeletedAndLaterSnapshotsKeepThat() {
        signIn("u1")
        // Written as the referral paths write it: an AppNotification object, its read flag under "read".
        val mine = FirebaseDatabase.getInstance().getReference("notifications").child("u1")
        // A ROOM_CREDENTIALS notice carries room fields, and its row shows them as one line of
        // text.
        mine.child("n1").setValue(AppNotification("n1", "Room ready", "Join the lobby", "ROOM_CREDENTIALS", 1_000L, roomId = "4411", roomPassword = "pw9"))
        mine.child("n2").setValue(AppNotification("n2", "Prize credited", "50 added", "GENERAL", 2_000L))
        openNotificationCenter {
            waitForText("Room ready")
            compose.onNodeWithText("Room ID: 4411   Pass: pw9").assertExists()
            assertTrue(unread("n1"))
            // A tap on the row is expected to mark it read both on screen and in Room.
            compose.onNodeWithTag("notification_n1").performClick()
            compose.waitUntil(15_000) { !unread("n1") }
            assertTrue(storedNotices().single { it.id == "n1" }.isRead)
            // The delete button is picked by its description inside n2's row, since every row has
            // one.
            compose.onNode(hasContentDescription("Delete notification") and hasAnyAncestor(hasTestTag("notification_n2"))).performClick()
            waitForText("Prize credited", present = false)

            // The server adds a notice: the snapshot brings n1 and n2 again.
            mine.child("n3").setValue(AppNotification("n3", "Finals moved", "Now at 9 PM", "GENERAL", 3_000L))
            waitForText("Finals moved")
            // n1 stays read and n2 stays deleted although the new snapshot carries both again, so
            // the local read and delete state must win over the server copy.
            assertTrue(unread("n3") && !unread("n1"))
            assertEquals(0, compose.onAllNodesWithText("Prize credited").fetchSemanticsNodes().size)
        }
    }

    @Test
    fun aBroadcastAndAnAnnouncementReachAnotherUsersDevice() {
        signIn("admin")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                runBlocking {
                    // Both are sent from the admin's session before the scenario closes, so their
                    // writes reach the servers shared with the next session.
                    activity.viewModel.sendBroadcastNotification("Finals tonight", "Lobby opens at 8 PM", "GENERAL")
                    assertTrue(publishAnnouncementNotification(activity.viewModel.repository, "Prize pool doubled", "Now 10,000", "b1").isSuccess)
                }
            }
        }
        // Another device: a new repository over an empty Room, the same servers, another user.
        val field = RepositoryManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as RepositoryManager).repository.repositoryScope.cancel()
        field.set(null, null)
        // Room is emptied but Firebase is not, so only server data can bring the notices back.
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
        signIn("u2")
        openNotificationCenter {
            waitForText("Finals tonight")
            waitForText("Prize pool doubled")
            compose.onNodeWithContentDescription("Clear all notifications").performClick()
            // The clear icon opens a confirmation, and its Clear All button does the removal.
            compose.onNodeWithText("Clear All").performClick()
            waitForText("No notifications yet")
            // Clearing is expected to empty Room as well as the screen.
            assertEquals(emptyList<AppNotification>(), storedNotices())
            // A new global notice shows alone: the cleared ones stay gone.
            FirebaseDatabase.getInstance().getReference("global_notifications").child("g9")
                .setValue(AppNotification("g9", "Lobby open", "Join now", "GENERAL", System.currentTimeMillis()))
            // Waiting for the new notice shows that the listener ran again, so the absence of the
            // old notices is not just a snapshot still on its way.
            waitForText("Lobby open")
            assertEquals(0, compose.onAllNodesWithText("Finals tonight").fetchSemanticsNodes().size)
        }
    }
}
