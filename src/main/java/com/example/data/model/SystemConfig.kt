/*
 * App-wide settings read from the server's app_config; the repository keeps the latest copy in
 * _systemConfig for the screens to observe. maintenanceMode shows the maintenance screen to every
 * session; a build whose VERSION_CODE is below minVersionCode shows the force-update screen, which
 * links to updateUrl.
 */
package com.example.data.model

data class SystemConfig(
    val showBanners: Boolean = true,
    val maintenanceMode: Boolean = false,
    val maintenanceMessage: String = "",
    val minVersionCode: Int = 0,
    val latestVersionName: String = "",
    val updateUrl: String = ""
)
