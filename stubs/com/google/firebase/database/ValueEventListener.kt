/*
 * Stand-in for com.google.firebase.database.ValueEventListener and DatabaseError (firebase-database
 * is not served here). Own code, written from the app's callers. The in-memory stand-in never
 * cancels a listener, so onCancelled is not called by it.
 */
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DatabaseError internal constructor(val message: String)
