package com.example.ui.components

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

// Waits briefly before reporting the payment with the entered UTR number.
internal suspend fun notifyPaymentSuccess(
    amount: Double,
    utrNumberState: MutableState<String>,
    onPaymentSuccess: (Double, String) -> Unit
) {
    delay(800L)
    onPaymentSuccess.invoke(amount, utrNumberState.value)
}
