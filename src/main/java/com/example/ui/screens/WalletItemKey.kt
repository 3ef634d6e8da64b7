/*
 * Gets an item's key from its index; an out-of-range index throws.
 */
package com.example.ui.screens

private class WalletItemKey(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
