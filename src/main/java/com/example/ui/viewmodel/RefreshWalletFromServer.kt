/*
 * Fetches server data for the wallet's refresh, forced like the other refreshes, so a refresh
 * soon after the last fetch is not skipped.
 */
package com.example.ui.viewmodel

suspend fun refreshWalletFromServer(model: PlatformViewModel) : Boolean {
    return model.repository.fetchDataFromServer(true)
}
