/*
 * Fetches server data with the repository's default argument instead of passing true.
 */
package com.example.ui.viewmodel

suspend fun refreshWalletFromServer(model: PlatformViewModel) : Boolean {
    return model.repository.fetchDataFromServer()
}
