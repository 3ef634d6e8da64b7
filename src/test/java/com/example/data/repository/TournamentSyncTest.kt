/*
 * Tests the repository's tournament sync with Realtime Database and Firestore: publishing a
 * tournament, taking in events pushed by another SyncManager panel, merging tagged source lists
 * into Room, and applying a user's joined-tournament nodes. Every test first waits in
 * startedRepository until both tournament listeners have delivered a snapshot and neither
 * tournamentEventOrder nor the repository's sync mutex is held. Tests then write straight to the
 * remote stores and poll Room with awaitCondition, because the listeners apply changes
 * asynchronously. awaitSettled also checks that the state still holds a second later.
 */
package com.example.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.example.FreshAppRule
import com.example.awaitCondition
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant
import com.example.data.model.User
import com.example.data.sync.SyncManager
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class TournamentSyncTest {

    @get:Rule
    val fresh = FreshAppRule()

    /**
     * A getter into the RepositoryManager singleton built for the application context.
     */
    private val repo get() = RepositoryManager.getInstance(ApplicationProvider.getApplicationContext()).repository
    /**
     * Returns the block's value, so Room reads can feed assertions directly.
     */
    private fun <T> io(block: suspend CoroutineScope.() -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Lets the first (empty) snapshots of all the shared listeners merge before the test writes. */
    private fun startedRepository(): PlatformRepository = repo.also { r ->
        awaitCondition { r.hasReceivedRtdbTournamentsSnapshot && r.hasReceivedFsTournamentsSnapshot && !tournamentEventOrder.isLocked && !r.tournamentSyncMutex.isLocked }
    }

    @Test
    fun publishReachesBothStoresAndTheOtherPanel() {
        val repo = startedRepository()
        // A second SyncManager under the name admin-panel; its listener records each update as
        // type:id:status.
        val otherPanel = SyncManager("admin-panel")
        val seen = CopyOnWriteArrayList<String>()
        otherPanel.observe(object : SyncManager.Listener {
            override fun onTournamentUpdated(tournamentId: String, eventType: String, payload: Map<String, Any>) {
                seen += "$eventType:$tournamentId:${payload["status"]}"
            }
            override fun onScheduleChanged(tournamentId: String, newSchedule: String) {}
            override fun onRoomCredentials(tournamentId: String, roomId: String, roomPass: String) {}
            override fun onUserStatusChanged(userId: String, newStatus: String) {}
        })

        // The admin picked the cover image from the gallery.
        val picked = Uri.parse("content://media.picker/images/1")
        // A 4×4 PNG served for the picked content URI, so saveTournament has an image to read.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        shadowOf(ApplicationProvider.getApplicationContext<Context>().contentResolver).registerInputStreamSupplier(picked) { png.inputStream() }

        assertTrue(io { repo.saveTournament(Tournament(id = "VLX-21", title = "Finals", status = "UPCOMING", imageUrl = picked.toString())) }.isSuccess)
        assertEquals("Finals", FirebaseDatabase.getInstance().getReference("all_tournaments/VLX-21/title").get().result.value)
        // The stored imageUrl is a JPEG data URI, so the picked image is re-encoded and inlined
        // instead of keeping the content URI.
        assertTrue(FirebaseDatabase.getInstance().getReference("tournaments/VLX-21/imageUrl").get().result.value.toString().startsWith("data:image/jpeg;base64,"))
        assertTrue(FirebaseFirestore.getInstance().collection("admin_tournaments").document("VLX-21").get().result.exists())
        // The other panel must receive the publish as TOURNAMENT_UPDATED with status UPCOMING.
        awaitCondition { "TOURNAMENT_UPDATED:VLX-21:UPCOMING" in seen }

        // The other panel's pushes come back through the database to this app's Room.
        // Two events for one tournament, back to back: both land.
        otherPanel.pushRoomCredentials("VLX-21", "R-2", "P-2", "Finals")
        // One millisecond past now, so the hand-written event is stamped after the credentials
        // push.
        val at = System.currentTimeMillis() + 1
        FirebaseDatabase.getInstance().getReference(SyncManager.EVENTS_PATH).child("${at}_admin-panel_0").setValue(mapOf(
            "kind" to SyncManager.KIND_SCHEDULE_CHANGED, "tournamentId" to "VLX-21", "newSchedule" to "Tue 9 PM", "sourcePanel" to "admin-panel", "timestamp" to at
        ))
        // Both events must land: the password from the credentials push, and dateTimeStr from the
        // schedule change.
        awaitCondition { io { repo.db.tournamentDao().getById("VLX-21") }?.let { it.roomPassword to it.dateTimeStr } == ("P-2" to "Tue 9 PM") }
        otherPanel.pushTournamentUpdate("VLX-21", "TOURNAMENT_DELETED", "Finals", emptyMap())
        // The deletion event removes the tournament from Room.
        awaitCondition { io { repo.db.tournamentDao().getById("VLX-21") } == null }
        // The Firestore tournaments document that saveTournament wrote is still present.
        assertTrue(FirebaseFirestore.getInstance().collection("tournaments").document("VLX-21").get().result.exists())
    }

    @Test
    fun mergeFoldsTheSourcesAndKeepsWhatOnlyThisDeviceKnows() {
        val repo = startedRepository()
        io {
            repo.db.userDao().insert(User(id = "u1"))
            repo.db.tournamentDao().insert(Tournament(id = "VLX-31", title = "Kept", roomId = "R-1", roomPassword = "P-1", joined = true, filledSlots = 3))
            repo.db.tournamentParticipantDao().insert(TournamentParticipant(id = "VLX-32_u1", tournamentId = "VLX-32", userId = "u1"))
            // VLX-33 counts as deleted on this device, so the merge must not bring it back.
            repo.deletedTournamentIds.add("VLX-33")

            // The Realtime Database list, which includes the deleted VLX-33 and the mock_1 entry;
            // only VLX-31 and VLX-32 are stored afterwards.
            repo.syncMergedTournamentsToDb(RTDB_TOURNAMENTS_TAG, listOf(
                Tournament(id = "VLX-31", title = "Kept", status = "UPCOMING", filledSlots = 1),
                Tournament(id = "VLX-32", title = "Ticketed", status = "UPCOMING"),
                Tournament(id = "VLX-33", title = "Gone"),
                Tournament(id = "mock_1", title = "Seed"),
            ))
            // The Firestore list reports VLX-31 as LIVE with 5 slots filled.
            repo.syncMergedTournamentsToDb(FS_MATCHES_TAG, listOf(Tournament(id = "VLX-31", title = "Kept", status = "LIVE", filledSlots = 5)))
        }
        val stored = io { repo.db.tournamentDao().getAllSync() }.associateBy { it.id }
        assertEquals(setOf("VLX-31", "VLX-32"), stored.keys)
        val kept = stored.getValue("VLX-31")
        // Room credentials known only locally survive the merge, while the status comes from the
        // sources.
        assertEquals(listOf("R-1", "P-1", "LIVE"), listOf(kept.roomId, kept.roomPassword, kept.status))
        // The source count of 5 wins over the local 3.
        assertEquals(5, kept.filledSlots)
        assertTrue(kept.joined)
        // VLX-32 is joined because a ticket for u1 is stored, though no source said so.
        assertTrue(stored.getValue("VLX-32").joined)
        // 1, though the source gave no count and one ticket is stored.
        assertEquals(1, stored.getValue("VLX-32").filledSlots)

        // The joined tournament that went live raised a notice; the unjoined ones none.
        val notices = io {
            // List(c.count) advances the cursor once per row.
            repo.db.openHelper.readableDatabase.query("SELECT id FROM notifications").use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        }
        // Only VLX-31, which was joined and went LIVE, raised a notice.
        assertEquals(listOf("live_VLX-31"), notices)
    }

    @Test
    fun joinedTournamentsNodeMarksTheTournamentJoinedWithATicket() {
        val repo = startedRepository()
        io { repo.db.userDao().insert(User(id = "u2")) }
        FirebaseDatabase.getInstance().getReference("tournaments/VLX-41").setValue(mapOf("title" to "Cup"))
        // A joined node for u2 with slot 7 is all it takes for the repository to mark the
        // tournament joined.
        FirebaseDatabase.getInstance().getReference("users/u2/joinedTournaments/VLX-41").setValue(mapOf("slotNumber" to 7))
        awaitCondition { io { repo.db.tournamentDao().getById("VLX-41") }?.joined == true }
        val ticket = io { repo.db.tournamentParticipantDao().getParticipantSync("VLX-41", "u2") }
        // The ticket code is built from the tournament id and the slot number.
        assertEquals("PASS-#VLX-41-SLOT-7", ticket?.ticketCode)
        // The joined set is stored per user: u2 has it and u1 does not.
        assertTrue("VLX-41" in repo.loadJoinedTournamentPrefs("u2"))
        assertFalse("VLX-41" in repo.loadJoinedTournamentPrefs("u1"))
    }

    /** Holds once the snapshots written back to back have all landed, and still holds a second later. */
    private fun awaitSettled(condition: () -> Boolean) {
        awaitCondition(condition = condition)
        // awaitCondition takes a predicate, so the one-second wait is written as a poll on the
        // clock.
        val end = System.currentTimeMillis() + 1_000
        awaitCondition { System.currentTimeMillis() > end }
        // A snapshot landing during that second that undoes the state fails here.
        assertTrue(condition())
    }

    @Test
    fun snapshotsWrittenBackToBackLandInOrder() {
        val repo = startedRepository()
        val rtdb = FirebaseDatabase.getInstance()
        // Two tournaments to start with.
        rtdb.getReference("tournaments").setValue(mapOf("BX-101" to mapOf("title" to "A"), "BX-102" to mapOf("title" to "B")))
        awaitCondition { io { repo.db.tournamentDao().getAllSync() }.size == 2 }
        // Changes and a deletion on one node: the latest snapshot wins.
        (1..9).forEach { rtdb.getReference("tournaments/BX-101/prizePool").setValue(it * 100) }
        // Writing null deletes BX-102.
        rtdb.getReference("tournaments/BX-102").setValue(null)
        // Written as an Int, the prize pool reads back from Room as 900.0.
        awaitSettled { io { repo.db.tournamentDao().getAllSync() }.map { it.id to it.prizePool } == listOf("BX-101" to 900.0) }

        // Tournaments and the user's joined nodes written together.
        io { repo.db.userDao().insert(User(id = "u4")) }
        (401..404).forEach { n ->
            rtdb.getReference("tournaments/BX-$n/title").setValue("T$n")
            // BX-403 is the only one marked COMPLETED.
            rtdb.getReference("tournaments/BX-$n/status").setValue(if (n == 403) "COMPLETED" else "UPCOMING")
        }
        (401..403).forEach { n ->
            rtdb.getReference("users/u4/joinedTournaments/BX-$n/slotNumber").setValue(n - 400)
            rtdb.getReference("users/u4/joinedTournaments/BX-$n/inGameName").setValue("Ace")
        }
        // BX-401 to BX-403 must be joined and BX-404 not, with each status as written.
        awaitSettled {
            io { repo.db.tournamentDao().getAllSync() }.filter { it.id != "BX-101" }.map { Triple(it.id, it.joined, it.status) }.sortedBy { it.first } ==
                (401..404).map { Triple("BX-$it", it != 404, if (it == 403) "COMPLETED" else "UPCOMING") }
        }
    }
}
