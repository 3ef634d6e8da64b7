/*
 * Checks the Room schema and each DAO's conflict handling and query order against the app's single
 * AppDatabase instance, and empties every table before each test. Each test body runs through io,
 * which keeps Room calls off the Robolectric main thread and gives up after 20 seconds. Flow
 * queries become channels through produceIn in the test's own scope, so each receive takes the
 * next emission after a write, and each channel is cancelled so the enclosing runBlocking can
 * finish. Most inserts replace a row whose key is already stored; mission and match-stat inserts
 * instead abort with SQLiteConstraintException.
 */
package com.example.data.db

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.AppNotification
import com.example.data.model.Banner
import com.example.data.model.LeaderboardPlayer
import com.example.data.model.MatchStat
import com.example.data.model.Mission
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant
import com.example.data.model.Transaction
import com.example.data.model.User
import com.example.data.model.UserReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.withTimeout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter for the app's shared instance, not a database built for this test.
     */
    private val db get() = AppDatabase.getDatabase(context)

    // Room refuses blocking calls on the main thread, which is the test thread under Robolectric.
    private fun io(block: suspend CoroutineScope.() -> Unit) = runBlocking(Dispatchers.IO) { withTimeout(20_000) { block() } }

    /**
     * Each test starts with no rows in the shared instance.
     */
    @Before
    fun clear() = io { db.clearAllTables() }

    @Test
    fun schemaOpensAndValidatesAnExistingFile() = io {
        // A second getDatabase call returns the same object, so the instance is cached.
        assertSame(db, AppDatabase.getDatabase(context))
        // Reads each app table's CREATE statement from sqlite_master, skipping Room's bookkeeping
        // and SQLite's internal tables, so the copies below can rebuild the schema by hand.
        val tables = db.openHelper.readableDatabase.query("SELECT name, sql FROM sqlite_master WHERE type = 'table' AND name NOT IN ('room_master_table', 'android_metadata') AND name NOT LIKE 'sqlite_%' AND name NOT LIKE 'room_%'").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) to c.getString(1) else null }.toMap()
        }
        // Exactly eleven app tables must exist, no more and no fewer.
        assertEquals(setOf("tournaments", "users", "transactions", "leaderboard", "search_history", "match_stats", "missions", "notifications", "tournament_participants", "banners", "user_reports"), tables.keys)
        // A version-29 file without Room's identity row is checked column by column on open.
        fun openCopy(name: String, edit: (String) -> String) {
            SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile!!.mkdirs() }, null).use { f ->
                tables.values.forEach { f.execSQL(edit(it)) }
                // Room compares the file's user_version with the declared version before it opens
                // the file, so the copy is stamped 29.
                f.version = 29
            }
            val copy = Room.databaseBuilder(context, AppDatabase::class.java, name).build()
            // writableDatabase forces Room to open and validate the file; close runs in finally so
            // a failed validation still releases the copy.
            try { copy.openHelper.writableDatabase } finally { copy.close() }
        }
        // An unchanged copy must open without error.
        openCopy("same.db") { it }
        try {
            // Renaming match_stats' timestamp column must fail validation, with an
            // IllegalStateException that names the table and its entity.
            openCopy("stale.db") { it.replace("`timestamp` INTEGER NOT NULL, `status`", "`datePlayed` INTEGER NOT NULL, `status`") }
            fail("a match_stats table without timestamp must not validate")
        } catch (e: IllegalStateException) {
            assertTrue(e.message!!, e.message!!.contains("match_stats(com.example.data.model.MatchStat)"))
        }
    }

    @Test
    fun userDaoKeepsOneAccount() = io {
        val dao = db.userDao()
        dao.insert(User(id = "a", username = "old"))
        // The same id replaces the first row, so three inserts leave two rows.
        dao.insert(User(id = "a", username = "Ace", balance = 12.5, isFounder = true, version = 3L))
        dao.insert(User(id = "b", username = "Bee"))
        assertEquals(2, dao.getCount())
        // Only account a survives, and with the second insert's values, as the full equality below
        // shows.
        dao.deleteOtherUsers("a")
        assertEquals(User(id = "a", username = "Ace", balance = 12.5, isFounder = true, version = 3L), dao.getUserSync())
        assertNull(dao.getUserByIdSync("b"))
        dao.update(dao.getUserSync()!!.copy(isBanned = true, banReason = "cheat"))
        // Updating a row that is not stored inserts nothing: the count stays 1.
        dao.update(User(id = "b", username = "ghost"))
        assertEquals(1, dao.getCount())
        assertEquals("cheat", dao.getUserByIdSync("a")!!.banReason)
    }

    @Test
    fun tournamentDaoReplacesUpdatesAndDeletesById() = io {
        val dao = db.tournamentDao()
        dao.insert(Tournament(id = "VLX-01", title = "Solo", prizePool = 500.0, joined = false))
        // insertAll replaces VLX-01 by id, so its title becomes Solo Cup.
        dao.insertAll(listOf(Tournament(id = "VLX-01", title = "Solo Cup", filledSlots = 4), Tournament(id = "VLX-02", title = "Duo")))
        assertEquals("Solo Cup", dao.getById("VLX-01")!!.title)
        dao.update(dao.getById("VLX-02")!!.copy(joined = true, roomId = "123", roomPassword = "pw"))
        // Update on an absent id stores nothing, as the list below confirms.
        dao.update(Tournament(id = "VLX-09", title = "not stored"))
        dao.delete("VLX-01")
        assertEquals(listOf(Tournament(id = "VLX-02", title = "Duo", joined = true, roomId = "123", roomPassword = "pw")), dao.getAllSync())
        assertNull(dao.getById("VLX-01"))
    }

    /** Room may re-emit the same rows before the write lands; waits for the expected list. */
    private suspend fun <T> awaitEmission(channel: ReceiveChannel<List<TournamentParticipant>>, expected: List<T>, key: (TournamentParticipant) -> T) =
        withTimeout(10_000) { while (channel.receive().map(key) != expected) Unit }

    @Test
    fun participantDaoTicketsFlowAndRegistrationsSince() = io {
        val dao = db.tournamentParticipantDao()
        // Ids take the form tournamentId_userId, so one user holds one row per tournament.
        fun ticket(t: String, at: Long) = TournamentParticipant(id = "${t}_u", tournamentId = t, userId = "u", registeredAt = at)
        dao.insert(ticket("t1", 1000))
        dao.insert(TournamentParticipant(id = "t1_v", tournamentId = "t1", userId = "v", registeredAt = 5000))
        // Only user u's rows are emitted; v's ticket for t1 is left out.
        val tickets = dao.getMyTickets("u").produceIn(this)
        awaitEmission(tickets, listOf("t1")) { it.tournamentId }
        dao.insert(ticket("t2", 3000))
        // Newest registration first: t2 at 3000 comes before t1 at 1000.
        awaitEmission(tickets, listOf("t2", "t1")) { it.tournamentId }
        // Same id t1_u, so this replaces the earlier row: registeredAt drops to 999 and the slot
        // becomes 4.
        dao.insert(ticket("t1", 999).copy(slotNumber = 4))
        awaitEmission(tickets, listOf("t2" to 1, "t1" to 4)) { it.tournamentId to it.slotNumber }
        tickets.cancel()
        // The bound is inclusive: since 1000 drops t1 at 999, while since 999 keeps it.
        assertEquals(listOf("t2"), dao.getParticipantsSince("u", 1000).map { it.tournamentId })
        assertEquals(setOf("t1", "t2"), dao.getParticipantsSince("u", 999).map { it.tournamentId }.toSet())
        assertEquals(4, dao.getParticipantSync("t1", "u")!!.slotNumber)
        // Removes every participant of t1, v's row included.
        dao.deleteByTournament("t1")
        assertEquals(listOf("t2"), dao.getMyTicketsSync("u").map { it.tournamentId })
        assertNull(dao.getParticipantSync("t1", "v"))
    }

    @Test
    fun missionAndMatchStatInsertsAbortOnAStoredId() = io {
        val missions = db.missionDao()
        missions.insertAll(listOf(Mission(id = "m2", progress = 1), Mission(id = "m1")))
        try {
            // m3 is absent afterwards too, so the failed batch stores none of its rows.
            missions.insertAll(listOf(Mission(id = "m3"), Mission(id = "m1", title = "dup")))
            fail("duplicate mission id must abort")
        } catch (e: SQLiteConstraintException) {
        }
        val flow = missions.getAllMissions().produceIn(this)
        assertEquals(listOf("m1" to 0, "m2" to 1), flow.receive().map { it.id to it.progress })
        // An update emits the changed list again on the same channel.
        missions.update(Mission(id = "m2", progress = 2, isCompleted = true))
        assertEquals(listOf("m1" to 0, "m2" to 2), flow.receive().map { it.id to it.progress })
        flow.cancel()
        missions.deleteAll()
        // After deleteAll, the id m1 can be inserted again.
        missions.insertAll(listOf(Mission(id = "m1")))

        val stats = db.matchStatDao()
        stats.insertAll(listOf(MatchStat(id = "s1", userId = "u", timestamp = 10), MatchStat(id = "s2", userId = "u", timestamp = 30), MatchStat(id = "s3", userId = "w", timestamp = 20)))
        try {
            // A stored stat id aborts a single insert as well.
            stats.insert(MatchStat(id = "s1", userId = "u"))
            fail("duplicate stat id must abort")
        } catch (e: SQLiteConstraintException) {
        }
        val byUser = stats.getByUserId("u").produceIn(this)
        // Newest first by timestamp and only user u: s2 at 30, then s1 at 10; s3 belongs to w.
        assertEquals(listOf("s2", "s1"), byUser.receive().map { it.id })
        stats.insert(MatchStat(id = "s4", userId = "u", timestamp = 20))
        // s4 at 20 sorts between the two.
        assertEquals(listOf("s2", "s4", "s1"), byUser.receive().map { it.id })
        byUser.cancel()
    }

    @Test
    fun syncedListsReplaceRowsWithStoredKeys() = io {
        db.transactionDao().insertAll(listOf(Transaction(id = "tx1", amount = 50.0, status = "PENDING")))
        // tx1 is replaced with SUCCESS in a batch, and the single insert below replaces tx2 the
        // same way.
        db.transactionDao().insertAll(listOf(Transaction(id = "tx1", amount = 50.0, status = "SUCCESS"), Transaction(id = "tx2", isPositive = false)))
        db.transactionDao().insert(Transaction(id = "tx2", detail = "refund"))
        val txs = db.transactionDao().getAllSync().associateBy { it.id }
        assertEquals(listOf("SUCCESS", "refund"), listOf(txs["tx1"]!!.status, txs["tx2"]!!.detail))

        db.leaderboardDao().insertAll(listOf(LeaderboardPlayer(1, "Ace", 900.0, 10, 1, ""), LeaderboardPlayer(2, "Bee", 500.0, 5, 2, "")))
        db.leaderboardDao().insertAll(listOf(LeaderboardPlayer(1, "Bee", 950.0, 6, 2, "")))
        // Two rows remain, both named Bee, so the first field, the rank, is the key the second
        // batch replaced on.
        assertEquals(listOf(1 to "Bee", 2 to "Bee"), db.leaderboardDao().getAllSync().sortedBy { it.rank }.map { it.rank to it.username })

        val notice = AppNotification("n1", "Room", "id 1", "ROOM", 1L)
        db.appNotificationDao().insertAll(listOf(notice))
        db.appNotificationDao().insertAll(listOf(notice.copy(isRead = true), AppNotification("n2", "Win", "", "RESULT", 2L, winnings = 40.0)))
        // Read with raw SQL to see the stored column: isRead is an integer, 1 or 0.
        val read = db.openHelper.readableDatabase.query("SELECT id, isRead FROM notifications ORDER BY id").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) to c.getInt(1) else null }.toList()
        }
        // n1's replacement carries isRead true; n2 keeps the default 0.
        assertEquals(listOf("n1" to 1, "n2" to 0), read)

        val banners = db.bannerDao()
        banners.insertAll(listOf(Banner(id = "b1", order = 2), Banner(id = "b2", order = 1)))
        banners.insert(Banner(id = "b1", title = "edited", order = 3))
        assertEquals(listOf("b1" to 3, "b2" to 1), banners.getAllSync().sortedBy { it.id }.map { it.id to it.order })
        // After clearAll only b3 is stored, and it equals a Banner built with defaults.
        banners.clearAll()
        banners.insertAll(listOf(Banner(id = "b3")))
        assertEquals(listOf(Banner(id = "b3")), banners.getAllSync())
    }

    @Test
    fun reportsAndSearchesComeNewestFirstPerUser() = io {
        // Rows go in through raw SQL, so this test needs no insert method on the search history
        // DAO.
        db.openHelper.writableDatabase.execSQL("INSERT INTO search_history (userId, query, timestamp) VALUES ('u', 'duo', 1), ('u', 'squad', 3), ('w', 'solo', 2)")
        val searches = db.searchHistoryDao().getRecentSearches("u").produceIn(this)
        // Newest first for user u only: squad at 3, then duo at 1.
        assertEquals(listOf("squad", "duo"), searches.receive().map { it.query })
        searches.cancel()

        val dao = db.userReportDao()
        dao.insertAll(listOf(UserReport(id = "r1", userId = "u", status = "OPEN", createdAt = 1), UserReport(id = "r2", userId = "w", createdAt = 2)))
        val reports = dao.getReportsByUser("u").produceIn(this)
        assertEquals(listOf("r1" to "OPEN"), reports.receive().map { it.id to it.status })
        // Replacing r1 and adding r3 at 5 puts r3 first; r3's status is the default empty string.
        dao.insertAll(listOf(UserReport(id = "r1", userId = "u", status = "RESOLVED", adminReply = "done", createdAt = 1), UserReport(id = "r3", userId = "u", createdAt = 5)))
        assertEquals(listOf("r3" to "", "r1" to "RESOLVED"), reports.receive().map { it.id to it.status })
        reports.cancel()
    }
}
