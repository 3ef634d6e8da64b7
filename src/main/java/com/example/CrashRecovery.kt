/*
 * An uncaught error on the main thread would close the app. Instead the app reopens on
 * MainActivity with the error, which shows FatalCrashDialog; errors on other threads go on to the
 * handler that was there before.
 */
package com.example

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.util.Log

class CrashRecovery private constructor(
    private val app: Application,
    private val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, error: Throwable) {
        if (thread != Looper.getMainLooper().thread) {
            previous?.uncaughtException(thread, error)
            return
        }
        Log.e("CrashRecovery", "Uncaught error on the main thread", error)
        app.startActivity(
            Intent(app, MainActivity::class.java)
                .putExtra(MainActivity.EXTRA_FATAL_CRASH, error.stackTraceToString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        Process.killProcess(Process.myPid())
    }

    companion object {
        fun install(app: Application) {
            val current = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(CrashRecovery(app, (current as? CrashRecovery)?.previous ?: current))
        }
    }
}
