/*
 * Fetches a payment record from the Razorpay REST API with basic auth built from the resolved key
 * ID and secret, then checks it against the expected order and amount. If the payment is still
 * authorized, it posts a capture request for the full amount. Both calls are blocking OkHttp
 * executes on the shared client. Missing input, an HTTP failure, a mismatch or any thrown
 * exception ends in an Error result. Otherwise it returns Success with the fields read from the
 * payment, and the status is updated if a capture succeeded.
 */
package com.example.util

import kotlin.math.roundToInt
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Step 8: Fetch the payment status and auto-capture the payment if it is only authorized.
 */
internal suspend fun verifyAndCapturePaymentStatusFlow(
    paymentId: String,
    expectedOrderId: String?,
    expectedAmountInr: Double,
): RazorpayCheckoutManager.PaymentStatusResult {
    val keyId = RazorpayCheckoutManager.resolvedKeyId
    val keySecret = RazorpayCheckoutManager.resolvedKeySecret

    // A blank key, secret or payment id returns code 401 before any network call is made.
    if (keyId.isBlank() || keySecret.isBlank() || paymentId.isBlank()) {
        return RazorpayCheckoutManager.PaymentStatusResult.Error(
            code = 401,
            description = "API credentials or paymentId missing"
        )
    }

    val credential = okhttp3.Credentials.basic(keyId, keySecret)

    // Exceptions from the network or from JSON parsing, including a malformed capture response,
    // are caught below and become an Error with code -1.
    return try {
        val request = Request.Builder()
            .url("${RazorpayCheckoutManager.apiBaseUrl}/v1/payments/${paymentId.trim()}")
            .addHeader("Authorization", credential)
            .get()
            .build()

        RazorpayCheckoutManager.httpClient.newCall(request).execute().use { response ->
            val responseBody = response.body?.string() ?: ""
            if (!response.isSuccessful) {
                return RazorpayCheckoutManager.PaymentStatusResult.Error(
                    code = response.code,
                    description = "Failed to fetch payment status (HTTP ${response.code})"
                )
            }

            val json = JSONObject(responseBody)
            var status = json.optString("status", "")
            // A JSON null order_id becomes an empty string, so a payment with no order fails the
            // order check whenever an expected order id is given.
            val jsonOrderId = if (json.isNull("order_id")) "" else json.optString("order_id", "")
            // A missing amount gives -1, which can never equal the expected value because that
            // value is at least 100.
            val jsonAmountPaise = json.optInt("amount", -1)
            // Converts rupees to paise with rounding and a floor of 100. For example, 12.34 gives
            // 1234, and 0.5 gives 50, which is raised to 100.
            val expectedAmountPaise = (expectedAmountInr * 100).roundToInt().coerceAtLeast(100)
            val expectedOrder = expectedOrderId?.trim().orEmpty()
            // The order check is skipped when the expected order id is null or blank.
            if (expectedOrder.isNotEmpty() && jsonOrderId != expectedOrder) {
                return RazorpayCheckoutManager.PaymentStatusResult.Error(
                    code = 400,
                    description = "Payment does not belong to the expected order"
                )
            }
            // The amount must match exactly in paise, whatever the payment's status.
            if (jsonAmountPaise != expectedAmountPaise) {
                return RazorpayCheckoutManager.PaymentStatusResult.Error(
                    code = 400,
                    description = "Payment amount does not match the expected amount"
                )
            }
            val currency = json.optString("currency", "INR")
            val method = json.optString("method", "")
            val email = json.optString("email", "")
            val contact = json.optString("contact", "")

            // Step 8: Auto-capture if authorized
            if (status.equals("authorized", ignoreCase = true) && jsonAmountPaise >= 100) {
                // Captures the whole authorized amount in the payment's own currency.
                val captureJson = JSONObject().apply {
                    put("amount", jsonAmountPaise)
                    put("currency", currency)
                }
                val captureBody = captureJson.toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaType())

                val captureRequest = Request.Builder()
                    .url("${RazorpayCheckoutManager.apiBaseUrl}/v1/payments/${paymentId.trim()}/capture")
                    .addHeader("Authorization", credential)
                    .addHeader("Content-Type", "application/json")
                    .post(captureBody)
                    .build()

                // A failed capture response is ignored, so the status stays authorized and the
                // result reports captured as false.
                RazorpayCheckoutManager.httpClient.newCall(captureRequest).execute().use { captureResponse ->
                    if (captureResponse.isSuccessful) {
                        val captureBodyStr = captureResponse.body?.string() ?: ""
                        val captureJsonRes = JSONObject(captureBodyStr)
                        // Falls back to "captured" if the capture response has no status field.
                        status = captureJsonRes.optString("status", "captured")
                        android.util.Log.d("RazorpayCheckout", "Step 8: Auto-captured payment $paymentId -> status=$status")
                    }
                }
            }

            // The captured flag is derived from the final status, so it reflects a capture made in
            // this call.
            RazorpayCheckoutManager.PaymentStatusResult.Success(
                paymentId = paymentId,
                orderId = jsonOrderId,
                status = status,
                amountPaise = jsonAmountPaise,
                currency = currency,
                method = method,
                email = email,
                contact = contact,
                captured = status.equals("captured", ignoreCase = true)
            )
        }
    } catch (e: Throwable) {
        android.util.Log.w("RazorpayCheckout", "Step 8 payment status check warning: ${e.message}")
        RazorpayCheckoutManager.PaymentStatusResult.Error(
            code = -1,
            description = e.localizedMessage ?: "Network error"
        )
    }
}
