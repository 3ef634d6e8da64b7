/*
 * Forwards a checkout success callback to processPaymentSuccess, passing false for its final flag.
 */
package com.example.util

import android.content.Context

suspend fun RazorpayCheckoutManager.handlePaymentSuccess(
        context: Context,
        razorpayPaymentId: String?,
        paymentData: com.razorpay.PaymentData
) {
    processPaymentSuccess(context, razorpayPaymentId, paymentData, false)
}
