/*
 * Stand-in for the Cloud Firestore client (com.google.firebase.firestore: FirebaseFirestore, Query,
 * CollectionReference, DocumentReference, ListenerRegistration, EventListener,
 * FirebaseFirestoreException): firebase-firestore is not served here. Own code, written from the
 * app's callers; only the members they call. One in-memory set of documents in this process.
 *
 * Writes and reads happen at once and their Tasks are already complete. A snapshot listener (on a
 * document, a collection or a query) gets its snapshot on the main looper once when attached and
 * again after each write that changes what it sees. Documents keep Strings, Booleans, Longs (any
 * integer), Doubles, Timestamps, maps, lists and nulls; a model is stored as the map of its
 * properties (see com.google.firebase.StandIn).
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.StandIn
import com.google.firebase.Timestamp

class FirebaseFirestore private constructor() {

    /** Documents by full path ("users/u1", "users/u1/notifications/n1"). */
    private val documents = HashMap<String, Map<String, Any?>>()
    private val registrations = ArrayList<Registration<*>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath.trim('/'))

    /** With the network off, reads of the server fail as the real client's do when offline with nothing cached. */
    @Volatile private var offline = false

    fun disableNetwork(): Task<Void> = StandIn.doneVoid().also { offline = true }

    internal fun <T> whenOnline(result: () -> T): Task<T> =
        if (offline) StandIn.failed(FirebaseFirestoreException("Failed to get document because the client is offline.")) else StandIn.done(result())

    internal fun read(path: String): Map<String, Any?>? = synchronized(this) { documents[path] }

    internal fun readCollection(collectionPath: String): List<Pair<String, Map<String, Any?>>> = synchronized(this) {
        documents.filterKeys { it.substringBeforeLast('/', "") == collectionPath }
            .map { it.key to it.value }
            .sortedBy { it.first.substringAfterLast('/') }
    }

    /** Runs [change] on the current data of [path] (null when absent) and stores what it returns, if not null. */
    internal fun write(path: String, change: (Map<String, Any?>?) -> Map<String, Any?>?) = synchronized(this) {
        documents[path] = change(documents[path]) ?: return@synchronized
        for (reg in registrations.toList()) reg.check()
    }

    /** Drops the document at [path], if there is one. */
    internal fun remove(path: String) = synchronized(this) {
        documents.remove(path) ?: return@synchronized
        for (reg in registrations.toList()) reg.check()
    }

    internal fun <S : Any> register(compute: () -> S, content: (S) -> Any?, listener: EventListener<S>): ListenerRegistration =
        synchronized(this) {
            val reg = Registration(compute, content, listener)
            registrations.add(reg)
            reg.check()
            reg
        }

    private inner class Registration<S : Any>(
        private val compute: () -> S,
        private val content: (S) -> Any?,
        private val listener: EventListener<S>
    ) : ListenerRegistration {
        @Volatile private var active = true
        private var delivered: Any? = NOTHING

        fun check() {
            val snapshot = compute()
            val now = content(snapshot)
            if (now == delivered) return
            delivered = now
            StandIn.onMain { if (active) listener.onEvent(snapshot, null) }
        }

        override fun remove() {
            active = false
            synchronized(this@FirebaseFirestore) { registrations.remove(this) }
        }
    }

    companion object {
        private val NOTHING = Any()
        private var instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = synchronized(this) { instance }

        /** Drops every document and listener, for a clean store in each test. */
        @JvmStatic
        fun resetForTesting() = synchronized(this) { instance = FirebaseFirestore() }
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val limit: Long? = null
) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collectionPath, filters + (field to StandIn.toStored(value, firestore = true)), limit)

    fun limit(limit: Long): Query = Query(firestore, collectionPath, filters, limit)

    fun get(): Task<QuerySnapshot> = firestore.whenOnline { snapshotNow() }

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.register({ snapshotNow() }, { s -> s.documents.map { it.content() } }, listener)

    /** Documents in id order, those matching every whereEqualTo, at most [limit] of them. */
    private fun snapshotNow(): QuerySnapshot {
        val matching = firestore.readCollection(collectionPath)
            .filter { (_, data) -> filters.all { (field, value) -> data.containsPath(field) && StandIn.sameValue(fieldAt(data, field), value) } }
            .map { (path, data) -> DocumentSnapshot(path, data) }
        return QuerySnapshot(if (limit != null) matching.take(limit.toInt()) else matching)
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {

    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$collectionPath/${documentPath.trim('/')}")
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, internal val path: String) {

    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference = CollectionReference(firestore, "$path/${collectionPath.trim('/')}")

    fun get(): Task<DocumentSnapshot> = firestore.whenOnline { DocumentSnapshot(path, firestore.read(path)) }

    /** Replaces the document with [data] (a map or a model). */
    fun set(data: Any): Task<Void> {
        val fields = storedFields(data)
        @Suppress("UNCHECKED_CAST")
        firestore.write(path) { resolve(fields, null) as Map<String, Any?> }
        return StandIn.doneVoid()
    }

    /** With SetOptions.merge(), the given fields (nested maps field by field) go over the document's. */
    fun set(data: Any, options: SetOptions): Task<Void> {
        if (!options.merge) return set(data)
        val fields = storedFields(data)
        firestore.write(path) { old -> merge(old ?: emptyMap(), fields) }
        return StandIn.doneVoid()
    }

    /** Field/value pairs; a field may be a dotted path. Fails when the document does not exist. */
    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        val pairs = listOf(field to value) + moreFieldsAndValues.toList().chunked(2).map { (f, v) -> f.toString() to v }
        var missing = false
        firestore.write(path) { old ->
            if (old == null) missing = true
            old?.let { pairs.fold(it) { doc, (f, v) -> setPath(doc, f.split('.'), StandIn.toStored(v, firestore = true)) } }
        }
        if (missing) return StandIn.failed(FirebaseFirestoreException("NOT_FOUND: No document to update: $path"))
        return StandIn.doneVoid()
    }

    /** Deletes the document; deleting a missing document succeeds too. */
    fun delete(): Task<Void> {
        firestore.remove(path)
        return StandIn.doneVoid()
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.register({ DocumentSnapshot(path, firestore.read(path)) }, { it.content() }, listener)

    @Suppress("UNCHECKED_CAST")
    private fun storedFields(data: Any): Map<String, Any?> = StandIn.toStored(data, firestore = true) as? Map<String, Any?>
        ?: throw IllegalArgumentException("Invalid data: a document must be a map or an object with properties")

    private fun merge(old: Map<String, Any?>, new: Map<String, Any?>): Map<String, Any?> {
        val out = LinkedHashMap(old)
        for ((k, v) in new) {
            val before = old[k]
            @Suppress("UNCHECKED_CAST")
            out[k] = if (v is Map<*, *> && before is Map<*, *>) merge(before as Map<String, Any?>, v as Map<String, Any?>) else resolve(v, before)
        }
        return out
    }

    private fun setPath(doc: Map<String, Any?>, keys: List<String>, value: Any?): Map<String, Any?> {
        val out = LinkedHashMap(doc)
        val before = doc[keys[0]]
        @Suppress("UNCHECKED_CAST")
        out[keys[0]] = if (keys.size == 1) resolve(value, before)
        else setPath(before as? Map<String, Any?> ?: emptyMap(), keys.drop(1), value)
        return out
    }
}

/** Replaces FieldValue sentinels: increment adds to the number already there, serverTimestamp is now. */
private fun resolve(value: Any?, before: Any?): Any? = when (value) {
    is FieldValue.Increment -> {
        val base = before as? Number ?: 0L
        if (value.by is Double || base is Double) base.toDouble() + value.by.toDouble() else base.toLong() + value.by.toLong()
    }
    is FieldValue.ServerTimestamp -> Timestamp.now()
    is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { (k, v) ->
        k.toString() to resolve(v, (before as? Map<*, *>)?.get(k))
    }
    else -> value
}

internal fun fieldAt(data: Map<String, Any?>?, field: String): Any? =
    field.split('.').fold(data as Any?) { node, k -> (node as? Map<*, *>)?.get(k) }

private fun Map<String, Any?>.containsPath(field: String): Boolean {
    val keys = field.split('.')
    val parent = keys.dropLast(1).fold(this as Any?) { node, k -> (node as? Map<*, *>)?.get(k) }
    return (parent as? Map<*, *>)?.containsKey(keys.last()) == true
}
