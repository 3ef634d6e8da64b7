/*
 * Draws a TransactionRow for the transaction at the given index, reading from the list passed in
 * at construction.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.model.Transaction

internal class WalletItemContent(private val items: List<Transaction>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        TransactionRow(items[index])
    }
}
