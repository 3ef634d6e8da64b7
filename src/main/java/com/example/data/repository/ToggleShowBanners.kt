/*
 * Shows or hides the home banner pager for every user: toggleShowBannersBody writes the flag to
 * both app_config stores and the in-memory system config. The app_config listener
 * (applyAppConfig) reads it back from the Realtime Database into the system config.
 */
package com.example.data.repository

fun PlatformRepository.toggleShowBanners(enabled: Boolean) {
    toggleShowBannersBody(enabled)
}
