/*
 * Suspends the caller until the given drawer finishes its close animation.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer(drawerState: DrawerState) { drawerState.close() }
