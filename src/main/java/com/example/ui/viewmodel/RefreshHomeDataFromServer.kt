/*
 * Runs the same forced fetch as refreshHomeFromServer and returns the repository's result.
 */
package com.example.ui.viewmodel

suspend fun refreshHomeDataFromServer(model: PlatformViewModel) : Boolean {
    return model.repository.fetchDataFromServer(true)
}
