/*
 * The app's Application class: it records itself on creation so that code without a Context of its
 * own (TournamentIdRegistry, SaveTournament) can reach the application context.
 */
package com.example

import android.app.Application
import android.content.Context

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: MyApplication

        /** The running application; throws before onCreate has run. */
        fun getInstance(): Context = instance
    }
}
