/*
 * Content-type function that returns null for every item, whatever the argument.
 */
package com.example.ui.screens

private object NullContentType : (Any) -> Nothing? {
    override fun invoke(index: Any): Nothing? = null
}
