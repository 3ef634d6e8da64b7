/*
 * Gets an item's content type from its index; the result may be null.
 */
package com.example.ui.screens

private class WalletItemContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
