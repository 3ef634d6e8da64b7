/*
 * Exercises the user's problem reports against both remote stores. In the first test, a report
 * filed from the form shows in the list and is stored under one id in the realtime database and in
 * Firestore, then cancelled in both stores, then deleted from both. The second test writes a
 * report straight into Firestore and then a status change into the realtime database, and expects
 * the list to show the new status, the admin reply and the matching action. openReports seeds the
 * Room user and opens the support route and the My Reports view before each test body.
 */
package com.example.ui.components

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.Routes
import com.example.data.db.AppDatabase
import com.example.data.model.User
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The signed-in user's problem reports, from the support screen of MainActivity, at a phone's width. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class UserReportsTest {

    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Both stores use a user_reports collection keyed by the same report id.
     */
    private val rtdbReports get() = FirebaseDatabase.getInstance().getReference("user_reports")
    private val fsReports get() = FirebaseFirestore.getInstance().collection("user_reports")

    private fun openReports(block: () -> Unit) {
        runBlocking {
            AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).userDao()
                .insert(User(id = "u1", username = "Ravi"))
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.nav.navigate(Routes.CUSTOMER_SUPPORT) }
            // Waits up to 15 seconds for the My Reports button before clicking it.
            compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription("My Reports").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("My Reports").performClick()
            block()
        }
    }

    /**
     * A substring match, so every node that contains the text is counted.
     */
    private fun count(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().size

    /**
     * With shown = false, the wait is for the text to disappear.
     */
    private fun awaitText(text: String, shown: Boolean = true) = compose.waitUntil(15_000) { (count(text) > 0) == shown }

    @Test
    fun filedReportShowsIsCancelledThenDeleted() = openReports {
        compose.onNodeWithText("New Report").performClick()
        // Fields are found by their labels; the asterisk marks each one as required.
        compose.onNodeWithText("Your Contact (Phone / WhatsApp / Email) *").performTextInput("+919876543210")
        compose.onNodeWithText("When did this happen? (Incident Time) *").performTextInput("Today at 8 PM")
        compose.onNodeWithText("Short Subject / Title *").performTextInput("Room password not received")
        compose.onNodeWithText("Detailed Problem Description *").performTextInput("The room opened without my slot.")
        compose.onNodeWithText("File a Problem Report").performClick()

        awaitText("Room password not received")
        compose.onNodeWithText("PENDING").assertExists()
        // single() requires exactly one report in the realtime store; its key is the id also used
        // for the Firestore document.
        val id = rtdbReports.get().result.children.single().key!!
        // Firestore holds the same id, with the signed-in user's id.
        assertEquals("u1", fsReports.document(id).get().result.getString("userId"))

        // Cancelling updates the status in both stores and on the card.
        compose.onNodeWithText("Cancel Report").performClick()
        awaitText("CANCELLED")
        assertEquals("CANCELLED", rtdbReports.child(id).child("status").get().result.value)
        assertEquals("CANCELLED", fsReports.document(id).get().result.getString("status"))

        // Once the report is cancelled, Delete is offered, and it removes the report from both
        // stores.
        compose.onNodeWithText("Delete").performClick()
        awaitText("Room password not received", shown = false)
        // A removed node reads back as null in the realtime database; in Firestore the document no
        // longer exists.
        assertNull(rtdbReports.child(id).get().result.value)
        assertEquals(false, fsReports.document(id).get().result.exists())
    }

    @Test
    fun remoteStatusChangeShows() = openReports {
        val report = mapOf(
            "userId" to "u1", "title" to "Refund missing", "category" to "Payment",
            "description" to "Deposit not credited", "status" to "PENDING", "createdAt" to 1_700_000_000_000L
        )
        // Written only to Firestore, yet the report still appears in the list.
        fsReports.document("r9").set(report)
        awaitText("Refund missing")
        // A PENDING report offers Cancel Report.
        compose.onNodeWithText("Cancel Report").assertExists()

        // The status change is written only to the realtime database; the reply shows prefixed
        // with Support:.
        rtdbReports.child("r9").setValue(report + mapOf("status" to "RESOLVED", "adminReply" to "Refund sent to your UPI"))
        awaitText("Support: Refund sent to your UPI")
        compose.onNodeWithText("RESOLVED").assertExists()
        // A RESOLVED report offers Delete.
        compose.onNodeWithText("Delete").assertExists()
    }
}
