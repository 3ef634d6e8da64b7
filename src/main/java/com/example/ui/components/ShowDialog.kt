/*
 * Sets the visibility state to true, so composables reading that state show the dialog.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

internal suspend fun showDialog(isVisibleState: MutableState<Boolean>) {
    isVisibleState.value = true
}
