/*
 * Stand-in for com.google.firebase.database.ServerValue (firebase-database is not served here). Own
 * code, written from the app's callers; only the members they call. increment gives a placeholder
 * that the Realtime Database stand-in resolves when it writes: the number stored at the path plus
 * delta (or delta where nothing is stored).
 */
package com.google.firebase.database

object ServerValue {

    @JvmStatic
    fun increment(delta: Long): Any = mapOf(".sv" to mapOf("increment" to delta))

    @JvmStatic
    fun increment(delta: Double): Any = mapOf(".sv" to mapOf("increment" to delta))
}
