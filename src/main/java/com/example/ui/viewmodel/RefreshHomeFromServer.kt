/*
 * Refreshes home data with a forced server fetch and returns its Boolean result.
 */
package com.example.ui.viewmodel

suspend fun refreshHomeFromServer(model: PlatformViewModel) : Boolean {
    return model.repository.fetchDataFromServer(true)
}
