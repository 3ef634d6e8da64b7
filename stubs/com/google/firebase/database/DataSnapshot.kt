/*
 * Stand-in for com.google.firebase.database.DataSnapshot (firebase-database is not served here):
 * an unchanging copy of the data at one location of the in-memory Realtime Database stand-in.
 * Own code, written from the app's callers; only the members they call.
 */
package com.google.firebase.database

import com.google.firebase.StandIn

class DataSnapshot internal constructor(
    val key: String?,
    private val data: Any?,
    private val ordered: Boolean = false
) {
    /** The data as String, Boolean, Long, Double or a map of them; null when nothing is here. */
    val value: Any? get() = StandIn.copyOf(data)

    val children: Iterable<DataSnapshot>
        get() {
            val map = data as? Map<*, *> ?: return emptyList()
            val keys = map.keys.map { it.toString() }
            return (if (ordered) keys else keys.sortedWith(KEY_ORDER)).map { DataSnapshot(it, map[it]) }
        }

    fun exists(): Boolean = data != null

    fun child(path: String): DataSnapshot {
        val keys = FirebaseDatabase.segments(path)
        return DataSnapshot(keys.lastOrNull() ?: key, keys.fold(data) { node, k -> (node as? Map<*, *>)?.get(k) })
    }

    /**
     * The data converted to [valueType]: String, Boolean, Int, Long, Double (numbers narrowed or
     * widened), a map, or a model class built from its properties; null when nothing is here.
     */
    fun <T> getValue(valueType: Class<T>): T? = StandIn.toModel(data, valueType)

    internal fun content(): Any? = data

    override fun toString(): String = "DataSnapshot { key = $key, value = $data }"
}
