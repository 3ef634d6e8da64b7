/*
 * Counts a per-key cooldown down once a second in a shared map, then removes the key.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.delay

internal suspend fun PlatformViewModel.startActionCooldown(seconds: Int, actionKey: String) {
    var current = seconds
    // For example, 3 shows 3, then 2, then 1, and zero or less removes the key at once.
    while (current > 0) {
        val updated = _actionCooldownSeconds.value.toMutableMap()
        updated[actionKey] = current
        _actionCooldownSeconds.value = updated
        delay(1000)
        current--
    }
    val updated = _actionCooldownSeconds.value.toMutableMap()
    updated.remove(actionKey)
    _actionCooldownSeconds.value = updated
}
