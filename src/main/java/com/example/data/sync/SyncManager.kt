/*
 * Cross-panel sync: a panel (the admin app or a player's app) pushes an event by writing it under
 * sync_events/{eventId} in the shared Realtime Database; every panel observes that node and hands
 * the events other panels wrote after it started observing to its Listener, once each. An event
 * carries its kind, the tournament or user it is about, its fields, the sending panel and the time.
 * A panel never delivers its own events to itself: they reach the others through the database.
 */
package com.example.data.sync

import android.content.Context
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

class SyncManager(val panelId: String = UUID.randomUUID().toString()) {

    /** What an observing panel is told; each call comes on the main thread. */
    interface Listener {
        fun onTournamentUpdated(tournamentId: String, eventType: String, payload: Map<String, Any>)
        fun onScheduleChanged(tournamentId: String, newSchedule: String)
        fun onRoomCredentials(tournamentId: String, roomId: String, roomPass: String)
        fun onUserStatusChanged(userId: String, newStatus: String)
    }

    private val sequence = AtomicLong()

    // Read on each use, so a panel always talks to the database the app currently uses.
    private fun events() = FirebaseDatabase.getInstance().getReference(EVENTS_PATH)

    fun pushRoomCredentials(tournamentId: String, roomId: String, roomPassword: String, title: String) {
        push(
            KIND_ROOM_CREDENTIALS,
            mapOf("tournamentId" to tournamentId, "roomId" to roomId, "roomPassword" to roomPassword, "title" to title)
        )
    }

    fun pushTournamentUpdate(tournamentId: String, eventType: String, title: String, payload: Map<String, String>) {
        push(
            KIND_TOURNAMENT_UPDATE,
            mapOf("tournamentId" to tournamentId, "eventType" to eventType, "title" to title, "payload" to payload)
        )
    }

    private fun push(kind: String, fields: Map<String, Any>) {
        val now = System.currentTimeMillis()
        val eventId = "${now}_${panelId}_${sequence.incrementAndGet()}"
        events().child(eventId).setValue(fields + mapOf("kind" to kind, "sourcePanel" to panelId, "timestamp" to now))
    }

    /**
     * Starts handing other panels' new events to [listener]; events written before this call are
     * history and are skipped. Returns the call that stops observing.
     */
    fun observe(listener: Listener): () -> Unit {
        val since = System.currentTimeMillis()
        val handled = HashSet<String>()
        val ref = events()
        val valueListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                for (event in snapshot.children) {
                    val id = event.key ?: continue
                    if (!handled.add(id)) continue
                    if (event.text("sourcePanel") == panelId) continue
                    val at = (event.child("timestamp").value as? Number)?.toLong() ?: 0L
                    if (at < since) continue
                    dispatch(event, listener)
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        }
        ref.addValueEventListener(valueListener)
        return { ref.removeEventListener(valueListener) }
    }

    private fun dispatch(event: DataSnapshot, listener: Listener) {
        val tournamentId = event.text("tournamentId")
        when (event.text("kind")) {
            KIND_TOURNAMENT_UPDATE -> {
                val payload = (event.child("payload").value as? Map<*, *>).orEmpty()
                    .mapNotNull { (k, v) -> if (k != null && v != null) k.toString() to v else null }.toMap()
                listener.onTournamentUpdated(tournamentId, event.text("eventType"), payload)
            }
            KIND_ROOM_CREDENTIALS -> listener.onRoomCredentials(tournamentId, event.text("roomId"), event.text("roomPassword"))
            KIND_SCHEDULE_CHANGED -> listener.onScheduleChanged(tournamentId, event.text("newSchedule"))
            KIND_USER_STATUS -> listener.onUserStatusChanged(event.text("userId"), event.text("newStatus"))
        }
    }

    private fun DataSnapshot.text(key: String): String = child(key).value?.toString().orEmpty()

    companion object {
        const val EVENTS_PATH = "sync_events"
        const val KIND_TOURNAMENT_UPDATE = "TOURNAMENT_UPDATE"
        const val KIND_ROOM_CREDENTIALS = "ROOM_CREDENTIALS"
        const val KIND_SCHEDULE_CHANGED = "SCHEDULE_CHANGED"
        const val KIND_USER_STATUS = "USER_STATUS"

        @Volatile private var instance: SyncManager? = null

        /** This app's panel: one per process. */
        fun getInstance(context: Context): SyncManager =
            instance ?: synchronized(this) { instance ?: SyncManager().also { instance = it } }
    }
}
