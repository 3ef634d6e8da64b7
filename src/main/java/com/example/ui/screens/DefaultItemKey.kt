/*
 * Returns null for every item, giving no key.
 */
package com.example.ui.screens

private object DefaultItemKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
