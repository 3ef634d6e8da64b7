package com.example.util

import kotlinx.coroutines.tasks.await

/**
 * Loads the Razorpay key id and key secret from the server configuration.
 *
 * Reads the keys from:
 *   - Realtime Database: system_config → razorpayKeyId / razorpay_key_id,
 *     razorpayKeySecret / razorpay_key_secret
 *   - Firestore fallback, only when no key id is set yet:
 *     system_config/app_settings → the same fields
 *
 * A key id is only taken if it starts with "rzp_". Errors from either source are ignored.
 */
internal suspend fun RazorpayCheckoutManager.awaitServerSideKeyId() {
    // 1. RTDB System Config
    try {
        val rtdb = com.google.firebase.database.FirebaseDatabase.getInstance()
        val snapshot = rtdb.getReference("system_config").get().await()
        val serverKey = (snapshot.child("razorpayKeyId").getValue(String::class.java)
            ?: snapshot.child("razorpay_key_id").getValue(String::class.java))?.trim()
        if (!serverKey.isNullOrBlank() && serverKey.startsWith("rzp_")) {
            serverRazorpayKeyId = serverKey
        }
        val serverSecret = (snapshot.child("razorpayKeySecret").getValue(String::class.java)
            ?: snapshot.child("razorpay_key_secret").getValue(String::class.java))?.trim()
        if (!serverSecret.isNullOrBlank()) {
            serverRazorpayKeySecret = serverSecret
        }
    } catch (_: Throwable) {}

    // 2. Firestore System Config (Fallback)
    if (serverRazorpayKeyId.isNullOrBlank()) {
        try {
            val fs = com.google.firebase.firestore.FirebaseFirestore.getInstance()
            val doc = fs.collection("system_config").document("app_settings").get().await()
            val serverKey = (doc.getString("razorpayKeyId") ?: doc.getString("razorpay_key_id"))
                ?.trim()
            if (!serverKey.isNullOrBlank() && serverKey.startsWith("rzp_")) {
                serverRazorpayKeyId = serverKey
            }
            val serverSecret = (doc.getString("razorpayKeySecret") ?: doc.getString("razorpay_key_secret"))
                ?.trim()
            if (!serverSecret.isNullOrBlank()) {
                serverRazorpayKeySecret = serverSecret
            }
        } catch (_: Throwable) {}
    }
}
