/*
 * Creates an order through the Razorpay Orders API and turns each HTTP outcome into an
 * OrderResult. createOrder resolves credentials, builds the JSON payload once, and calls postOrder
 * for up to three attempts. postOrder returns null only for non-4xx failures, which tells
 * createOrder to wait and retry. Any other result, including errors, ends the loop at once. On a
 * valid order, postOrder first calls persistCreatedOrderToServer and then builds the Success
 * result.
 */
package com.example.util

import android.util.Log
import kotlinx.coroutines.delay
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

// Order creation (POST https://api.razorpay.com/v1/orders)
// Handles Basic Auth, up to 3 attempts with exponential backoff on 5xx responses and exceptions,
// explicit grading for 401 vs 4xx vs 5xx, and automatic server persistence on success.
private const val MAX_RETRIES = 2 // 3 total attempts (indices 0, 1, 2)

internal suspend fun createOrder(
    customKeyId: String?,
    customKeySecret: String?,
    amountInr: Double,
    receiptId: String,
    notes: Map<String, String>,
    partialPayment: Boolean,
    firstPaymentMinAmountSubunits: Int?,
): RazorpayCheckoutManager.OrderResult {
    // A null, empty or whitespace-only custom key falls back to the manager's resolved key, and
    // non-blank values are trimmed; the secret on the next line follows the same rule.
    val keyId = customKeyId?.trim()?.takeIf { it.isNotBlank() } ?: RazorpayCheckoutManager.resolvedKeyId
    val keySecret = customKeySecret?.trim()?.takeIf { it.isNotBlank() } ?: RazorpayCheckoutManager.resolvedKeySecret

    val payloadObject = RazorpayCheckoutManager.buildOrderRequestPayload(
        amountInr = amountInr,
        receiptId = receiptId,
        notes = notes,
        partialPayment = partialPayment,
        firstPaymentMinAmountSubunits = firstPaymentMinAmountSubunits,
        1
    )
    
    // These values are fallbacks for postOrder when the response omits amount or receipt; they are
    // read once so every attempt uses the same ones.
    val amountThisAttempt = payloadObject.optInt("amount", 100)
    val receiptThisAttempt = payloadObject.optString("receipt", "rcptid_11")

    // Missing credentials => fast structured response without network retries.
    if (keyId.isBlank() || keySecret.isBlank()) {
        return RazorpayCheckoutManager.OrderResult.Error(
            statusCode = 401,
            message = "Razorpay Order API credentials (RAZORPAY_KEY_ID / RAZORPAY_KEY_SECRET) are not configured yet."
        )
    }

    // The loop runs attempts 0, 1 and 2, and every attempt sends the same payloadObject.
    for (attempt in 0..MAX_RETRIES) {
        try {
            val result = postOrder(
                payloadObject = payloadObject,
                keyId = keyId,
                keySecret = keySecret,
                notes = notes,
                amountThisAttempt = amountThisAttempt,
                receiptThisAttempt = receiptThisAttempt,
                attempt = attempt
            )
            
            // If result is definitive (like HTTP 4xx bad request error, successful object, or authentication fault),
            // return it immediately. If it is a server error (5xx, null result), we loop and retry.
            if (result != null) {
                return result
            }
            
            // Only apply exponential backoff delay if a retry cycle remains.
            if (attempt < MAX_RETRIES) {
                // The backoff doubles per attempt: attempt 0 waits 300 ms and attempt 1 waits 600
                // ms; the last attempt does not wait.
                val waitMs = (1 shl attempt) * 300L
                delay(waitMs)
            }
        } catch (ex: Throwable) {
            // Network exceptions or timeouts trigger the same backoff and retry
            Log.w("RazorpayCheckout", "Network/timeout exception creating Razorpay order (attempt ${attempt + 1}/${MAX_RETRIES + 1}): ${ex.message}")
            // An exception on the final attempt returns 503 with the exception's message, so the
            // loop's last null result is the only way to reach the return after the loop.
            if (attempt >= MAX_RETRIES) {
                return RazorpayCheckoutManager.OrderResult.Error(
                    statusCode = 503,
                    message = ex.localizedMessage ?: "Payment provider temporarily unavailable"
                )
            }
            val waitMs = (1 shl attempt) * 300L
            delay(waitMs)
        }
    }

    // Reached only when the final attempt's postOrder returned null, such as a third 5xx response.
    return RazorpayCheckoutManager.OrderResult.Error(
        statusCode = 503,
        message = "Payment provider temporarily unavailable"
    )
}

/**
 * Sends one blocking POST and classifies the response: 401, other 4xx, invalid order ids and
 * success return a result, while other unsuccessful codes return null so the caller retries.
 * Exceptions from the call or from JSON parsing propagate to createOrder's catch.
 */
private fun postOrder(
    payloadObject: JSONObject,
    keyId: String,
    keySecret: String,
    notes: Map<String, String>,
    amountThisAttempt: Int,
    receiptThisAttempt: String,
    attempt: Int
): RazorpayCheckoutManager.OrderResult? {
    val requestPayload = payloadObject.toString()
    
    val request = Request.Builder()
        .url("${RazorpayCheckoutManager.apiBaseUrl}/v1/orders")
        .addHeader("Authorization", Credentials.basic(keyId, keySecret))
        .addHeader("Content-Type", "application/json")
        .post(requestPayload.toRequestBody("application/json; charset=utf-8".toMediaType()))
        .build()

    // use closes the response, and the body is read exactly once into rawBody.
    RazorpayCheckoutManager.httpClient.newCall(request).execute().use { response ->
        val rawBody = response.body?.string().orEmpty()
        val statusCode = response.code

        if (statusCode == 401) {
            Log.e("RazorpayCheckout", "Razorpay Orders API 401 Unauthorized: payment provider misconfigured")
            // A 401 is reported to callers as 500 rather than 401, and because it is non-null it
            // is never retried.
            return RazorpayCheckoutManager.OrderResult.Error(
                statusCode = 500,
                message = "payment provider misconfigured"
            )
        }

        // Return explicit structured process error on client-side faults (4xx)
        if (statusCode in 400..499) {
            // optString yields an empty string, not null, when "description" is missing, so the
            // fallback text applies only when there is no "error" object; malformed JSON falls
            // back through the catch.
            val descMsg = try {
                val errObj = JSONObject(rawBody).optJSONObject("error")
                errObj?.optString("description") ?: "HTTP $statusCode: Bad Request"
            } catch (_: Throwable) {
                "HTTP $statusCode: Bad Request"
            }
            Log.w("RazorpayCheckout", "Razorpay Orders API 4xx error ($statusCode): $descMsg")
            return RazorpayCheckoutManager.OrderResult.Error(
                statusCode = 400,
                message = descMsg
            )
        }

        // Only non-2xx codes outside 400..499 reach here, for example 503, so these are the cases
        // that get retried.
        if (!response.isSuccessful) {
            // Trigger back-off retry sequence on non-4xx failures (e.g. Server Error 5xx)
            Log.w("RazorpayCheckout", "Razorpay Orders API 5xx error ($statusCode) on attempt ${attempt + 1}/${MAX_RETRIES + 1}")
            return null
        }

        // A non-JSON success body throws here, and createOrder then treats it like a network
        // failure.
        val json = JSONObject(rawBody)
        val orderId = json.optString("id")
        val entity = json.optString("entity", "order")
        val amount = json.optInt("amount", amountThisAttempt)
        val amountPaid = json.optInt("amount_paid", 0)
        val amountDue = json.optInt("amount_due", amount)
        val currency = json.optString("currency", "INR")
        val receipt = json.optString("receipt", receiptThisAttempt)
        val status = json.optString("status", "created")
        val attempts = json.optInt("attempts", 0)
        // The fallback is the current time in epoch seconds.
        val createdAt = json.optLong("created_at", System.currentTimeMillis() / 1000L)
        
        // An id without the "order_" prefix returns 502; the result is non-null, so it is not
        // retried and nothing is persisted.
        if (orderId.isBlank() || !orderId.startsWith("order_")) {
            return RazorpayCheckoutManager.OrderResult.Error(
                statusCode = 502,
                message = "Invalid order_id returned by Razorpay Orders API"
            )
        }
        
        // Persist the created order to the backend
        RazorpayCheckoutManager.persistCreatedOrderToServer(
            orderId = orderId,
            amount = amount,
            currency = currency,
            receipt = receipt,
            status = status,
            notes = notes
        )
        
        Log.d(
            "RazorpayCheckout",
            "Step 3: Created Razorpay Order id=$orderId, amount=$amount, receipt=$receipt"
        )
        
        // Reached only after the persist call has returned; keyId is the resolved key, so the
        // caller gets the credential that was actually used.
        return RazorpayCheckoutManager.OrderResult.Success(
            orderId = orderId,
            entity = entity,
            amount = amount,
            amountPaid = amountPaid,
            amountDue = amountDue,
            currency = currency,
            receipt = receipt,
            keyId = keyId,
            status = status,
            attempts = attempts,
            createdAt = createdAt
        )
    }
}
