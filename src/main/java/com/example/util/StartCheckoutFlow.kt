package com.example.util

import android.app.Activity
import android.content.Context
import com.razorpay.Checkout

/**
 * Resolves the Razorpay key ID (waiting for the server-side key if none is available yet).
 * Reuses orderId if it looks like a Razorpay order id ("order_..."), otherwise creates a fresh
 * order when the order API is configured, or proceeds without an order_id. Then opens Razorpay Checkout.
 */
internal suspend fun startCheckoutFlow(
    activity: Activity,
    context: Context,
    amountInr: Double,
    orderId: String?,
    customKeyIdOverride: String?,
    userName: String?,
    userEmail: String?,
    userContact: String?,
    userId: String?,
    purpose: String?,
    receiptId: String?,
    onOrderCreated: ((String) -> Unit)?,
    onError: (errorCode: Int, description: String) -> Unit,
) {
    var effectiveKeyId = customKeyIdOverride?.trim()?.takeIf { it.isNotBlank() } ?: RazorpayCheckoutManager.resolvedKeyId
    if (effectiveKeyId.isBlank()) {
        // Wait for the server-side key ID, then resolve again
        RazorpayCheckoutManager.awaitServerSideKeyId()
        
        effectiveKeyId = customKeyIdOverride?.trim()?.takeIf { it.isNotBlank() } ?: RazorpayCheckoutManager.resolvedKeyId
    }
    if (effectiveKeyId.isBlank()) {
        onError(-2, "Razorpay Key ID not configured yet. Add RAZORPAY_KEY_ID in AI Studio Secrets or system_config/razorpayKeyId in Firebase.")
        return
    }

    var finalOrderId: String? = orderId?.trim()?.takeIf { it.startsWith("order_") }

    // Auto-create order if caller did not provide a valid one and the order API is configured
    if (finalOrderId == null && RazorpayCheckoutManager.isOrderApiConfigured()) {
        val orderNotes = mutableMapOf<String, String?>(
            "receipt" to receiptId,
            "purpose" to purpose,
        )
        if (!userId.isNullOrBlank()) orderNotes["user_id"] = userId
        if (!userName.isNullOrBlank()) orderNotes["username"] = userName

        val orderResult = RazorpayCheckoutManager.createOrder(
            amountInr = amountInr,
            receiptId = receiptId,
            notes = orderNotes,
            customKeyId = effectiveKeyId
        )
        when (orderResult) {
            is RazorpayCheckoutManager.OrderResult.Success -> {
                finalOrderId = orderResult.orderId
                onOrderCreated?.invoke(orderResult.orderId)
            }
            is RazorpayCheckoutManager.OrderResult.Error -> {
                android.util.Log.w("RazorpayCheckout", "Proceeding without pre-created order_id: ${orderResult.message}")
            }
        }
    }

    RazorpayCheckoutManager.activeOrderId = finalOrderId

    // Save pending session
    RazorpayCheckoutManager.savePendingSession(
        context = activity,
        orderId = finalOrderId,
        receiptId = receiptId,
        amountInr = amountInr,
        purpose = purpose,
        userId = userId
    )

    try {
        if (!RazorpayCheckoutManager.isPreloaded) {
            Checkout.preload(context.applicationContext)
            RazorpayCheckoutManager.isPreloaded = true
        }

        val checkout = Checkout()
        checkout.setKeyID(effectiveKeyId)
        checkout.setImage(com.example.R.drawable.velorix_logo_image)

        val options = RazorpayCheckoutManager.buildCheckoutOptions(
            amountInr = amountInr,
            purpose = purpose,
            receiptId = receiptId,
            orderId = finalOrderId,
            userName = userName,
            userEmail = userEmail,
            userContact = userContact,
            userId = userId
        )

        checkout.open(activity, options)
    } catch (e: Throwable) {
        android.util.Log.e("RazorpayCheckout", "Error launching Razorpay Checkout", e)
        RazorpayCheckoutManager.activeSuccessCallback = null
        RazorpayCheckoutManager.activeErrorCallback = null
        onError(-3, e.localizedMessage ?: "Failed to open Razorpay Checkout")
    }
}
