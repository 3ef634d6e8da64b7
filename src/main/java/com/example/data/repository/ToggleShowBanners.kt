/*
 * Shows or hides the home banner pager for every user: toggleShowBannersBody writes the flag to
 * both app_config stores and the in-memory system config. applyShowBannersConfig is the other
 * direction: it reads the flag from the Realtime Database app_config node, under any of the keys
 * the toggle writes, into the system config; a node without any of them leaves it as it is.
 */
package com.example.data.repository

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.update

fun PlatformRepository.toggleShowBanners(enabled: Boolean) {
    toggleShowBannersBody(enabled)
}

internal fun PlatformRepository.applyShowBannersConfig(snapshot: DataSnapshot) {
    val keys = arrayOf("showBanners", "show_banners", "banners_enabled", "bannersEnabled", "isBannersEnabled")
    if (keys.none { snapshot.child(it).value != null }) return
    val show = getBooleanAny(snapshot, *keys, defaultValue = true)
    _systemConfig.update { it.copy(showBanners = show) }
}
