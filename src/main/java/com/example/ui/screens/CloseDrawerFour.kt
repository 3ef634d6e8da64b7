/*
 * Suspends the caller while the given drawer animates to its closed state.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawerFour(drawerState: DrawerState) { drawerState.close() }
