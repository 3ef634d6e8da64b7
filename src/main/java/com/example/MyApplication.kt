/*
 * The app's Application. It keeps itself as the process-wide instance, so code without a Context
 * of its own (TournamentIdRegistry, SaveTournament) reaches app storage and services through
 * MyApplication.getInstance().
 */
package com.example

import android.app.Application
import com.example.data.sync.TokenConversionLedger

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        TokenConversionLedger.init(this)
        CrashRecovery.install(this)
    }

    companion object {
        private lateinit var instance: MyApplication

        /** The running Application; set when the process starts, before any activity. */
        fun getInstance(): MyApplication = instance
    }
}
