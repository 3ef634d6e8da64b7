/*
 * Suspends until the pager finishes an animated scroll to index.
 */
package com.example.ui.screens

import androidx.compose.foundation.pager.PagerState

suspend fun animatePagerToPage(
    pagerState: PagerState,
    index: Int
) {
    pagerState.animateScrollToPage(index)
}
