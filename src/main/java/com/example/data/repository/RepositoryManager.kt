/*
 * Holds the one PlatformRepository of the process, so the view model and the home-screen widget
 * share its Room database, listeners and caches.
 */
package com.example.data.repository

import android.content.Context

class RepositoryManager private constructor(context: Context) {
    val repository = PlatformRepository(context.applicationContext)

    companion object {
        @Volatile private var instance: RepositoryManager? = null

        fun getInstance(context: Context): RepositoryManager =
            instance ?: synchronized(this) {
                instance ?: RepositoryManager(context).also { instance = it }
            }
    }
}
