/*
 * Stand-in for com.google.firebase.firestore.DocumentSnapshot and QuerySnapshot (firebase-firestore
 * is not served here): unchanging copies of documents of the in-memory Firestore stand-in. Own
 * code, written from the app's callers; only the members they call (and toObject, the mapping
 * counterpart of set(model)).
 */
package com.google.firebase.firestore

import com.google.firebase.StandIn
import com.google.firebase.Timestamp

class DocumentSnapshot internal constructor(private val path: String, private val data: Map<String, Any?>?) {

    val id: String get() = path.substringAfterLast('/')

    fun exists(): Boolean = data != null

    /** The value of a field (a dotted path reaches into maps); null when absent. */
    fun get(field: String): Any? = StandIn.copyOf(fieldAt(data, field))

    fun getString(field: String): String? = typed(field, String::class.java)

    fun getBoolean(field: String): Boolean? = typed(field, Boolean::class.javaObjectType)

    fun getLong(field: String): Long? = typed(field, Number::class.java)?.toLong()

    fun getDouble(field: String): Double? = typed(field, Number::class.java)?.toDouble()

    fun getTimestamp(field: String): Timestamp? = typed(field, Timestamp::class.java)

    /** The document built as a model class from its fields; null when the document does not exist. */
    fun <T> toObject(valueType: Class<T>): T? = StandIn.toModel(data, valueType)

    /** A field of another type fails as the real client does. */
    private fun <T> typed(field: String, type: Class<T>): T? {
        val value = fieldAt(data, field) ?: return null
        if (!type.isInstance(value)) throw RuntimeException("Field '$field' is not a ${type.name}")
        return type.cast(value)
    }

    internal fun content(): Any? = listOf(path, data)

    override fun toString(): String = "DocumentSnapshot { id = $id, data = $data }"
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {

    val isEmpty: Boolean get() = documents.isEmpty()
}
