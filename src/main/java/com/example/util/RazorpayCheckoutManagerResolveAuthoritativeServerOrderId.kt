/*
 * Picks the Razorpay order id to trust after checkout, preferring the id persisted on the device,
 * then a Firestore razorpay_orders record matched by receipt, then the id checkout returned. Each
 * candidate must start with "order_"; if the Firestore lookup fails or finds nothing, the checkout
 * fallback is returned.
 */
package com.example.util

import android.content.Context
import kotlinx.coroutines.tasks.await

suspend fun RazorpayCheckoutManager.resolveAuthoritativeServerOrderId( // Identify the real Razorpay order_XXX
        context: Context,
        receiptId: String?,
        checkoutReturnedOrderId: String?
): String? {
    val fallback = checkoutReturnedOrderId?.takeIf { it.startsWith("order_") }
    
    val persisted = getPersistedOrderId(context)
    if (!persisted.isNullOrBlank() && persisted.startsWith("order_")) return persisted
    
    if (receiptId.isNullOrBlank()) return fallback // No receipt to look up
    
    return try {
        val fs = com.google.firebase.firestore.FirebaseFirestore.getInstance()
        val snapshot = fs.collection("razorpay_orders")
            .whereEqualTo("receipt", receiptId)
            .limit(1)
            .get()
            .await() // Look up the order by its receipt
            
        if (!snapshot.isEmpty) { // Found record
            val doc = snapshot.documents[0]
            // The orderId field is preferred; the document id is used when that field is missing.
            val dbOrderId = doc.getString("orderId") ?: doc.id
            if (dbOrderId.startsWith("order_")) dbOrderId else fallback
        } else fallback
    } catch (e: Throwable) {
        fallback
    }
}
