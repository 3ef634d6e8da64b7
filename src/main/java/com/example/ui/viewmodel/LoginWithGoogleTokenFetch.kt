/*
 * Forces a server data fetch after login and returns the repository's Boolean result.
 */
package com.example.ui.viewmodel

suspend fun loginWithGoogleTokenFetch(model: PlatformViewModel) : Boolean {
    return model.repository.fetchDataFromServer(true)
}
