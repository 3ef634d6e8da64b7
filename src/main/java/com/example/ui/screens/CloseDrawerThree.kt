/*
 * Closes the drawer; being suspend, it needs a coroutine to call it.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawerThree(drawerState: DrawerState) { drawerState.close() }
