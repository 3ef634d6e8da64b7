/*
 * Drives the home-screen match widget end to end under Robolectric. Tournaments are written to the
 * realtime database, and the user and their participant row go into Room. Getting the repository
 * manager then syncs the tournament into Room, and only after that is a widget instance created.
 * The test waits for the full card, clicks its action button to check the activity it starts, then
 * changes the room credentials remotely and fires the update broadcast to see the new pair.
 */
package com.example.service

import android.app.Application
import android.appwidget.AppWidgetManager
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.R
import com.example.awaitCondition
import com.example.data.db.AppDatabase
import com.example.data.repository.RepositoryManager
import com.example.data.model.TournamentParticipant
import com.example.data.model.User
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {

    @get:Rule
    val fresh = FreshAppRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so AppDatabase is asked for the instance on each use rather than once when the
     * test object is built.
     */
    private val db get() = AppDatabase.getDatabase(app)
    /**
     * Runs suspend DAO calls on Dispatchers.IO and blocks the test thread until they return.
     */
    private fun <T> io(block: suspend CoroutineScope.() -> T): T = runBlocking(Dispatchers.IO) { block() }
    /**
     * The task that setValue returns is not awaited, so later steps wait on conditions instead.
     */
    private fun rtdb(path: String, value: Any?) = FirebaseDatabase.getInstance().getReference(path).setValue(value)

    private companion object {
        /** A 1x1 PNG as TournamentImageHelper syncs a picked image. */
        const val PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    }

    @Test
    fun widgetShowsTheJoinedMatchWithItsRoomOpensItAndTheRefreshBroadcastUpdatesIt() {
        // A tournament with a room ID, a password and a data: URL image; it is written again later
        // with only the credentials changed.
        val room = mapOf("title" to "Night Cup", "game" to "Free Fire", "format" to "Squad", "status" to "UPCOMING", "roomId" to "4411", "roomPassword" to "ab", "imageUrl" to PNG)
        rtdb("tournaments/VLX-21", room)
        // A second tournament that gets no participant row, so the card has to show VLX-21
        // instead.
        rtdb("tournaments/VLX-22", mapOf("title" to "Not Joined", "status" to "UPCOMING"))
        io {
            db.userDao().insert(User(id = "u1", username = "Ace"))
            // The participant id is the tournament id and the user id joined by an underscore.
            db.tournamentParticipantDao().insert(TournamentParticipant(id = "VLX-21_u1", tournamentId = "VLX-21", userId = "u1", slotNumber = 7))
        }
        // Getting the manager starts the repository, whose sync copies the realtime tournaments
        // into Room; the next line waits for that copy.
        RepositoryManager.getInstance(app)
        awaitCondition { io { db.tournamentDao().getById("VLX-21") } != null }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // The Robolectric shadow creates a widget instance bound to the provider and the
        // match-card layout, and returns its id.
        val id = widgets.createWidget(VeloRixHyperOSWidgetProvider::class.java, R.layout.widget_hyperos_match_card)
        // Both helpers fetch the widget's view again on each call, so every check sees the latest
        // applied update.
        fun text(view: Int) = widgets.getViewFor(id).findViewById<TextView>(view)!!.text.toString()
        fun thumb() = widgets.getViewFor(id).findViewById<ImageView>(R.id.widget_match_thumb)!!.drawable

        // The update applies its views on its IO thread, so the test waits for the whole card. The synced
        // picked image (a data: URL) reaches the thumbnail instead of the launcher icon.
        awaitCondition {
            text(R.id.widget_match_title) == "Night Cup" && text(R.id.widget_status_badge) == "ROOM READY" &&
                text(R.id.widget_room_creds) == "ID: 4411  PASS: ab" && thumb() is BitmapDrawable
        }

        // The click fires the button's intent, and the shadow application records the activity it
        // starts.
        widgets.getViewFor(id).findViewById<TextView>(R.id.widget_action_btn)!!.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        // The tournament id travels as the MainActivity.EXTRA_TOURNAMENT_ID extra.
        assertEquals("VLX-21", opened.getStringExtra(MainActivity.EXTRA_TOURNAMENT_ID))

        // Adding a map to a map keeps the other fields and overrides roomId and roomPassword.
        rtdb("tournaments/VLX-21", room + mapOf("roomId" to "9000", "roomPassword" to "zz"))
        // Waits for the new credentials to reach Room before broadcasting, so the update reads
        // them rather than the old pair.
        awaitCondition { io { db.tournamentDao().getById("VLX-21") }?.roomId == "9000" }
        VeloRixHyperOSWidgetProvider.triggerWidgetUpdate(app)
        awaitCondition { text(R.id.widget_room_creds) == "ID: 9000  PASS: zz" }
    }
}
