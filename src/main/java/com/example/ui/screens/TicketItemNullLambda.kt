/*
 * Item callback that ignores its argument and always returns null.
 */
package com.example.ui.screens

object TicketItemNullLambda :
    Function1<Any, Any?> {

    override fun invoke(item: Any): Any? = null
}
