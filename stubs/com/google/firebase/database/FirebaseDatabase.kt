/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database: FirebaseDatabase,
 * Query, DatabaseReference): firebase-database is not served here. Own code, written from the
 * app's callers; only the members they call. One in-memory JSON tree per database URL, in this
 * process; getInstance() is its own tree, shared with no URL.
 *
 * Writes and reads happen at once and their Tasks are already complete. A value listener gets the
 * data on the main looper once when attached and again after each write that changes the data at
 * its path or query. Values are stored as String, Boolean, Long, Double and maps (see
 * com.google.firebase.StandIn for how models and lists are stored).
 */
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.firebase.StandIn

class FirebaseDatabase private constructor() {

    private var root: Any? = null
    private val registrations = ArrayList<Registration>()

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, segments(path))

    internal fun read(path: List<String>): Any? = synchronized(this) {
        path.fold(root) { node, key -> (node as? Map<*, *>)?.get(key) }
    }

    internal fun write(changes: List<Pair<List<String>, Any?>>) = synchronized(this) {
        for ((path, value) in changes) root = setIn(root, path, value)
        for (reg in registrations.toList()) reg.check()
    }

    internal fun register(reg: Registration) = synchronized(this) {
        registrations.add(reg)
        reg.check()
    }

    internal fun unregister(query: Query, listener: ValueEventListener) = synchronized(this) {
        registrations.removeAll { r ->
            (r.query.sameAs(query) && r.listener === listener).also { if (it) r.active = false }
        }
    }

    /** Copy-on-write: the maps already in the tree are never changed, so snapshots can share them. */
    private fun setIn(node: Any?, path: List<String>, value: Any?): Any? {
        if (path.isEmpty()) return resolve(value, node)
        val map = LinkedHashMap<String, Any?>()
        (node as? Map<*, *>)?.forEach { (k, v) -> map[k.toString()] = v }
        val child = setIn(map[path[0]], path.subList(1, path.size), value)
        if (child == null) map.remove(path[0]) else map[path[0]] = child
        return map.ifEmpty { null }
    }

    /** A ServerValue.increment placeholder adds to the number stored before (or to 0); other values stay. */
    private fun resolve(value: Any?, before: Any?): Any? {
        val by = ((value as? Map<*, *>)?.get(".sv") as? Map<*, *>)?.get("increment") as? Number ?: return value
        val base = before as? Number ?: 0L
        return if (by is Double || base is Double) base.toDouble() + by.toDouble() else base.toLong() + by.toLong()
    }

    internal class Registration(val query: Query, val listener: ValueEventListener) {
        @Volatile var active = true
        private var delivered: Any? = NOTHING

        fun check() {
            val snapshot = query.snapshotNow()
            val content = snapshot.content()
            if (content == delivered) return
            delivered = content
            StandIn.onMain { if (active) listener.onDataChange(snapshot) }
        }
    }

    companion object {
        private const val DEFAULT = ""
        private val NOTHING = Any()
        private val instances = HashMap<String, FirebaseDatabase>()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance(DEFAULT)

        @JvmStatic
        fun getInstance(url: String): FirebaseDatabase = instance(url.trim().trimEnd('/'))

        private fun instance(key: String) = synchronized(instances) { instances.getOrPut(key) { FirebaseDatabase() } }

        /** Drops every tree and listener, for a clean store in each test. */
        @JvmStatic
        fun resetForTesting() = synchronized(instances) { instances.clear() }

        internal fun segments(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }
    }
}

open class Query internal constructor(
    internal val db: FirebaseDatabase,
    internal val path: List<String>,
    private val orderBy: List<String>? = null,
    private val equalTo: Any? = null,
    private val hasEqualTo: Boolean = false
) {
    fun orderByChild(path: String): Query = Query(db, this.path, FirebaseDatabase.segments(path), equalTo, hasEqualTo)

    fun equalTo(value: String?): Query = Query(db, path, orderBy, value, true)

    fun get(): Task<DataSnapshot> = StandIn.done(snapshotNow())

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        db.register(FirebaseDatabase.Registration(this, listener))
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = db.unregister(this, listener)

    internal fun sameAs(other: Query) =
        other.db === db && other.path == path && other.orderBy == orderBy && other.equalTo == equalTo && other.hasEqualTo == hasEqualTo

    internal fun snapshotNow(): DataSnapshot {
        val data = db.read(path)
        val key = path.lastOrNull()
        val order = orderBy ?: return DataSnapshot(key, data)
        val children = (data as? Map<*, *>)?.entries?.map { it.key.toString() to it.value } ?: emptyList()
        fun valueOf(child: Any?): Any? = order.fold(child) { node, k -> (node as? Map<*, *>)?.get(k) }
        val byValue = compareBy<Pair<String, Any?>>(
            { rank(valueOf(it.second)) },
            { valueOf(it.second).let { v -> if (v is Number) v.toDouble() else v as? String } }
        )
        val kept = children
            .filter { !hasEqualTo || StandIn.sameValue(valueOf(it.second), equalTo) }
            .sortedWith(byValue.thenBy(KEY_ORDER) { it.first })
        return DataSnapshot(key, kept.associateTo(LinkedHashMap()) { it }.ifEmpty { null }, ordered = true)
    }

    /** The Realtime Database's order of child values: null, false, true, numbers, strings, objects. */
    private fun rank(v: Any?): Int = when (v) {
        null -> 0
        false -> 1
        true -> 2
        is Number -> 3
        is String -> 4
        else -> 5
    }
}

class DatabaseReference internal constructor(db: FirebaseDatabase, path: List<String>) : Query(db, path) {

    val key: String? get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference = DatabaseReference(db, path + FirebaseDatabase.segments(pathString))

    fun setValue(value: Any?): Task<Void> {
        db.write(listOf(path to StandIn.toStored(value, firestore = false)))
        return StandIn.doneVoid()
    }

    /** Each key may be a path below this reference; a null value deletes that node. */
    fun updateChildren(update: Map<String, Any?>): Task<Void> {
        db.write(update.map { (k, v) -> (path + FirebaseDatabase.segments(k)) to StandIn.toStored(v, firestore = false) })
        return StandIn.doneVoid()
    }
}

/** The order of child keys: keys that are 32-bit integers first, by number, then the others as strings. */
internal val KEY_ORDER = Comparator<String> { a, b ->
    val x = a.toIntOrNull()
    val y = b.toIntOrNull()
    when {
        x != null && y != null -> x.compareTo(y)
        x != null -> -1
        y != null -> 1
        else -> a.compareTo(b)
    }
}
