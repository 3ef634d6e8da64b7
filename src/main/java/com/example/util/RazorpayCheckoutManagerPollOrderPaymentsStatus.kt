/*
 * Checks a Razorpay order's payment state by calling the order's payments endpoint with basic auth
 * built from resolvedKeyId and resolvedKeySecret. Every failure, including network and JSON
 * errors, becomes a PaymentStatusResult.Error whose code tells callers why: 401 for missing input,
 * the HTTP code, 404 when there is no items array, 202 when nothing is settled yet, and -1 for an
 * exception.
 */
package com.example.util

import com.example.util.RazorpayCheckoutManager.PaymentStatusResult
import okhttp3.Credentials
import okhttp3.Request
import org.json.JSONObject

// Lists the order's payments and verifies the first captured or authorized one
suspend fun RazorpayCheckoutManager.pollOrderPaymentsStatus(
        orderId: String
): PaymentStatusResult {
    val keyId = resolvedKeyId
    val keySecret = resolvedKeySecret
    
    // Checked before any request is made; a whitespace-only orderId counts as blank.
    if (keyId.isBlank() || keySecret.isBlank() || orderId.isBlank()) return PaymentStatusResult.Error(401, "Credentials or orderId missing")

    return try {
        val url = "$apiBaseUrl/v1/orders/${orderId.trim()}/payments"
        val request = Request.Builder()
            .url(url)
            .addHeader("Authorization", Credentials.basic(keyId, keySecret))
            .get()
            .build()

        httpClient.newCall(request).execute().use { response -> // Fetch the order's payments
            val respBody = response.body?.string() ?: ""
            if (!response.isSuccessful) return PaymentStatusResult.Error(response.code, "HTTP ${response.code}")

            val root = JSONObject(respBody)
            val items = root.optJSONArray("items") ?: return PaymentStatusResult.Error(404, "No payments yet")
            
            // Items are scanned in array order, and the first captured or authorized one wins;
            // later entries are never examined.
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                val payId = item.optString("id")
                val status = item.optString("status")
                val amountPaise = item.optInt("amount", 0) // In paise
                
                if (status.equals("captured", ignoreCase = true) || status.equals("authorized", ignoreCase = true)) { // Captured or authorized
                    // For example, 49950 paise becomes 499.5; optInt gives 0 if amount is absent.
                    val extractedAmount = amountPaise / 100.0 // Convert to major currency units
                    return verifyAndCapturePaymentStatus(payId, orderId, extractedAmount)
                }
            }
            
            PaymentStatusResult.Error(202, "Order payment still pending")
        }
    } catch (e: Throwable) {
        PaymentStatusResult.Error(-1, e.localizedMessage ?: "Poll error")
    }
}
