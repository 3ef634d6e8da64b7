/*
 * App-wide settings read from the server's app_config; the repository keeps the latest copy in
 * _systemConfig for the screens to observe.
 */
package com.example.data.model

data class SystemConfig(
    val showBanners: Boolean = true
)
