/*
 * A stateless singleton function that ignores its argument and returns null.
 */
package com.example.ui.screens

/** Default per-item function for lazy items: always yields null. */
private object NullItemKey : Function1<Any, Void?> {
    override fun invoke(item: Any): Nothing? = null
}
