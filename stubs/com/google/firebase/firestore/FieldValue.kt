/*
 * Stand-in for com.google.firebase.firestore.FieldValue and SetOptions (firebase-firestore is not
 * served here). Own code, written from the app's callers; only the members they call. The
 * Firestore stand-in applies the sentinels when it writes: increment adds to the number stored
 * (or starts from 0), serverTimestamp stores the current time as a Timestamp.
 */
package com.google.firebase.firestore

abstract class FieldValue internal constructor() {

    internal class Increment(val by: Number) : FieldValue()

    internal object ServerTimestamp : FieldValue()

    companion object {
        @JvmStatic
        fun increment(l: Long): FieldValue = Increment(l)

        @JvmStatic
        fun increment(l: Double): FieldValue = Increment(l)

        @JvmStatic
        fun serverTimestamp(): FieldValue = ServerTimestamp
    }
}

class SetOptions private constructor(internal val merge: Boolean) {

    companion object {
        private val MERGE = SetOptions(true)

        @JvmStatic
        fun merge(): SetOptions = MERGE
    }
}
