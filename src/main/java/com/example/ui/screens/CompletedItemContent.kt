/*
 * Draws the completed-match row at a given index of items, leaving the LazyItemScope unused; an
 * index outside items throws.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class CompletedItemContent(
    private val items: List<CompletedMatchItem>
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        CompletedRow(
            item = items[index]
        )
    }
}
