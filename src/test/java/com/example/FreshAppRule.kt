package com.example

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.repository.accountEventOrder
import com.example.data.repository.RepositoryManager
import com.example.util.SecurityInputValidator
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Each test starts on empty Firebase stand-ins, an empty Room database and a new repository (the
 * process-wide RepositoryManager is dropped, so its listeners attach to the fresh stand-ins).
 */
class FreshAppRule : ExternalResource() {
    override fun before() {
        FirebaseDatabase.resetForTesting()
        FirebaseFirestore.resetForTesting()
        FirebaseAuth.resetForTesting()
        SecurityInputValidator.resetAllForTesting()
        val field = RepositoryManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as RepositoryManager?)?.repository?.repositoryScope?.cancel()
        field.set(null, null)
        runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).clearAllTables() }
    }

    /**
     * A log out's wipe frees the account lock back on the main looper, whose queue ends with the
     * test: let it finish, or no later test's account events would be applied.
     */
    override fun after() = awaitCondition { !accountEventOrder.isLocked }
}

/**
 * Runs the main looper until the condition holds: repository work runs on IO threads, and the
 * Firebase stand-ins deliver listener callbacks on the main looper.
 */
fun awaitCondition(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        Thread.sleep(20)
    }
}
