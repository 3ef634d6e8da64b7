/*
 * Suspends until the drawer finishes closing, so call it from a coroutine.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawerTwo(drawerState: DrawerState) { drawerState.close() }
