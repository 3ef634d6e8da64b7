/*
 * Razorpay deposits: the shared state and helpers of the checkout flow in the files beside it
 * (StartCheckoutFlow, CreateOrder, VerifyAndCapturePaymentStatusFlow and the extension files).
 * A checkout creates an order through the Orders API, keeps a pending session, and opens the
 * Razorpay Checkout SDK on the activity; the activity reports the SDK's result back here
 * (handlePaymentSuccess / handlePaymentError). A success only counts once the payment is fetched
 * from the API and captured: only then does the caller's success callback run.
 *
 * The keys come from BuildConfig (its "DEFAULT_..." placeholders count as none) or from the
 * server configuration (awaitServerSideKeyId). The REST base address is apiBaseUrl.
 */
package com.example.util

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.example.BuildConfig
import com.razorpay.OpinionatedSoln
import com.razorpay.PaymentData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

object RazorpayCheckoutManager {

    private const val TAG = "RazorpayCheckout"
    private const val PREFS = "razorpay_pending_session"

    /** The Razorpay REST address the Orders and Payments calls go to. */
    @Volatile var apiBaseUrl: String = "https://api.razorpay.com"

    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    // Filled from the server configuration by awaitServerSideKeyId.
    @Volatile var serverRazorpayKeyId: String? = null
    @Volatile var serverRazorpayKeySecret: String? = null

    /** The key id in force: BuildConfig's unless it is a placeholder, else the server's; blank when none. */
    val resolvedKeyId: String
        get() = configured(BuildConfig.RAZORPAY_KEY_ID) ?: serverRazorpayKeyId?.trim().orEmpty()

    val resolvedKeySecret: String
        get() = configured(BuildConfig.RAZORPAY_KEY_SECRET) ?: serverRazorpayKeySecret?.trim().orEmpty()

    private fun configured(value: String): String? = value.trim().takeIf { it.isNotBlank() && !it.startsWith("DEFAULT_") }

    @Volatile var activeOrderId: String? = null
    @Volatile var isPreloaded: Boolean = false

    // The running checkout's callbacks; each result clears them.
    @Volatile var activeSuccessCallback: ((PaymentStatusResult.Success) -> Unit)? = null
    @Volatile var activeErrorCallback: ((Int, String) -> Unit)? = null

    sealed class OrderResult {
        data class Success(
            val orderId: String,
            val entity: String,
            val amount: Int,
            val amountPaid: Int,
            val amountDue: Int,
            val currency: String,
            val receipt: String,
            val keyId: String,
            val status: String,
            val attempts: Int,
            val createdAt: Long
        ) : OrderResult()

        data class Error(val statusCode: Int, val message: String) : OrderResult()
    }

    sealed class PaymentStatusResult {
        data class Success(
            val paymentId: String,
            val orderId: String,
            val status: String,
            val amountPaise: Int,
            val currency: String,
            val method: String,
            val email: String,
            val contact: String,
            val captured: Boolean
        ) : PaymentStatusResult()

        data class Error(val code: Int, val description: String) : PaymentStatusResult()
    }

    /** What savePendingSession kept of the checkout in progress. */
    data class PendingSession(
        val orderId: String?,
        val receiptId: String?,
        val amountInr: Double,
        val purpose: String?,
        val userId: String?
    )

    fun isOrderApiConfigured(): Boolean = resolvedKeyId.isNotBlank() && resolvedKeySecret.isNotBlank()

    /**
     * Starts a checkout of [amountInr] for [purpose]. [onSuccess] runs only for a captured payment;
     * [onError] for anything else (no keys, checkout failed or cancelled, payment not captured).
     * Call on the main thread: the network steps switch to IO, and Checkout opens on the caller's.
     */
    suspend fun startCheckout(
        activity: Activity,
        amountInr: Double,
        purpose: String,
        userId: String?,
        userName: String?,
        userEmail: String?,
        userContact: String?,
        onSuccess: (PaymentStatusResult.Success) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        activeSuccessCallback = onSuccess
        activeErrorCallback = onError
        // The SDK runs its developer integration check (a dialog, and a version lookup over the
        // network) before opening whenever it finds a BuildConfig under the package name; a
        // checkout needs none of it.
        OpinionatedSoln.alertShownForStatus = true
        val receiptId = "rcpt_${userId.orEmpty().take(12)}_${System.currentTimeMillis()}"
        startCheckoutFlow(
            activity = activity,
            context = activity,
            amountInr = amountInr,
            orderId = null,
            customKeyIdOverride = null,
            userName = userName,
            userEmail = userEmail,
            userContact = userContact,
            userId = userId,
            purpose = purpose,
            receiptId = receiptId,
            onOrderCreated = null,
            onError = { code, message ->
                activeSuccessCallback = null
                activeErrorCallback = null
                onError(code, message)
            }
        )
    }

    fun buildOrderRequestPayload(
        amountInr: Double,
        receiptId: String,
        notes: Map<String, String>,
        partialPayment: Boolean,
        firstPaymentMinAmountSubunits: Int?,
        attempt: Int
    ): JSONObject = JSONObject().apply {
        put("amount", toPaise(amountInr))
        put("currency", "INR")
        put("receipt", receiptId.take(40))
        put("notes", JSONObject(notes + ("attempt" to attempt.toString())))
        if (partialPayment) {
            put("partial_payment", true)
            firstPaymentMinAmountSubunits?.let { put("first_payment_min_amount", it) }
        }
    }

    /** Creates an order off the main thread (CreateOrder.kt); null notes are left out. */
    suspend fun createOrder(
        amountInr: Double,
        receiptId: String?,
        notes: Map<String, String?>,
        customKeyId: String?,
        customKeySecret: String? = null,
        partialPayment: Boolean = false,
        firstPaymentMinAmountSubunits: Int? = null
    ): OrderResult = withContext(Dispatchers.IO) {
        com.example.util.createOrder(
            customKeyId = customKeyId,
            customKeySecret = customKeySecret,
            amountInr = amountInr,
            receiptId = receiptId ?: "rcpt_${System.currentTimeMillis()}",
            notes = notes.mapNotNull { (k, v) -> v?.let { k to it } }.toMap(),
            partialPayment = partialPayment,
            firstPaymentMinAmountSubunits = firstPaymentMinAmountSubunits
        )
    }

    /** Records a created order in Firestore razorpay_orders, where resolveAuthoritativeServerOrderId finds it by receipt. */
    fun persistCreatedOrderToServer(
        orderId: String,
        amount: Int,
        currency: String,
        receipt: String,
        status: String,
        notes: Map<String, String>
    ) {
        try {
            com.google.firebase.firestore.FirebaseFirestore.getInstance()
                .collection("razorpay_orders").document(orderId)
                .set(
                    mapOf(
                        "orderId" to orderId,
                        "amount" to amount,
                        "currency" to currency,
                        "receipt" to receipt,
                        "status" to status,
                        "notes" to notes,
                        "createdAt" to System.currentTimeMillis()
                    )
                )
        } catch (e: Exception) {
            Log.w(TAG, "Could not record order $orderId: ${e.message}")
        }
    }

    fun savePendingSession(
        context: Context,
        orderId: String?,
        receiptId: String?,
        amountInr: Double,
        purpose: String?,
        userId: String?
    ) {
        prefs(context).edit()
            .putString("orderId", orderId)
            .putString("receiptId", receiptId)
            .putLong("amountBits", amountInr.toRawBits())
            .putString("purpose", purpose)
            .putString("userId", userId)
            .apply()
    }

    fun getPersistedOrderId(context: Context): String? = prefs(context).getString("orderId", null)

    fun getPendingSession(context: Context): PendingSession? {
        val p = prefs(context)
        if (!p.contains("amountBits")) return null
        return PendingSession(
            orderId = p.getString("orderId", null),
            receiptId = p.getString("receiptId", null),
            amountInr = Double.fromBits(p.getLong("amountBits", 0L)),
            purpose = p.getString("purpose", null),
            userId = p.getString("userId", null)
        )
    }

    fun clearPendingSession(context: Context) {
        prefs(context).edit().clear().apply()
        activeOrderId = null
    }

    fun buildCheckoutOptions(
        amountInr: Double,
        purpose: String?,
        receiptId: String?,
        orderId: String?,
        userName: String?,
        userEmail: String?,
        userContact: String?,
        userId: String?
    ): JSONObject = JSONObject().apply {
        put("name", "VeloRix")
        put("description", purpose ?: "Wallet deposit")
        put("currency", "INR")
        put("amount", toPaise(amountInr))
        if (!orderId.isNullOrBlank()) put("order_id", orderId)
        put("prefill", JSONObject().apply {
            if (!userName.isNullOrBlank()) put("name", userName)
            if (!userEmail.isNullOrBlank()) put("email", userEmail)
            if (!userContact.isNullOrBlank()) put("contact", userContact)
        })
        put("notes", JSONObject().apply {
            if (!receiptId.isNullOrBlank()) put("receipt", receiptId)
            if (!userId.isNullOrBlank()) put("user_id", userId)
            if (!purpose.isNullOrBlank()) put("purpose", purpose)
        })
    }

    /** Fetches the payment (and captures it if only authorized) off the main thread. */
    suspend fun verifyAndCapturePaymentStatus(
        paymentId: String,
        expectedOrderId: String?,
        expectedAmountInr: Double
    ): PaymentStatusResult = withContext(Dispatchers.IO) {
        verifyAndCapturePaymentStatusFlow(paymentId, expectedOrderId, expectedAmountInr)
    }

    /**
     * Settles the pending checkout after Checkout reported success: the payment is verified
     * against the server-side order and the session's amount, and only a captured payment reaches
     * the success callback. Without a payment id, [pollWhenIdMissing] looks the payment up from the
     * order's payments instead.
     */
    suspend fun processPaymentSuccess(
        context: Context,
        razorpayPaymentId: String?,
        paymentData: PaymentData,
        pollWhenIdMissing: Boolean
    ) {
        val onSuccess = activeSuccessCallback
        val onError = takeErrorCallback(context)
        val session = getPendingSession(context)
        if (session == null) {
            onError(-4, "No pending payment to confirm")
            return
        }
        val orderId = resolveAuthoritativeServerOrderId(context, session.receiptId, paymentData.orderId)
        val paymentId = razorpayPaymentId?.takeIf { it.isNotBlank() } ?: paymentData.paymentId
        val result = when {
            !paymentId.isNullOrBlank() -> verifyAndCapturePaymentStatus(paymentId, orderId, session.amountInr)
            pollWhenIdMissing && orderId != null -> withContext(Dispatchers.IO) { pollOrderPaymentsStatus(orderId) }
            else -> PaymentStatusResult.Error(400, "Payment id missing")
        }
        if (result is PaymentStatusResult.Success && result.captured) {
            clearPendingSession(context)
            onSuccess?.invoke(result)
        } else {
            val message = when (result) {
                is PaymentStatusResult.Error -> result.description
                is PaymentStatusResult.Success -> "Payment not completed (status: ${result.status})"
            }
            onError(-5, "Payment not confirmed: $message")
        }
    }

    /** Checkout reported a failure or cancellation: the session ends, nothing is credited. */
    fun handlePaymentError(context: Context, code: Int, response: String?) {
        val description = try {
            JSONObject(response ?: "").optJSONObject("error")?.optString("description")
        } catch (_: Exception) {
            null
        }?.takeIf { it.isNotBlank() } ?: response?.takeIf { it.isNotBlank() } ?: "Payment failed"
        clearPendingSession(context)
        takeErrorCallback(context)(code, "Payment failed: $description")
    }

    /** The running checkout's error callback (a toast when none is left), and clears both callbacks. */
    private fun takeErrorCallback(context: Context): (Int, String) -> Unit {
        val callback = activeErrorCallback
        activeSuccessCallback = null
        activeErrorCallback = null
        return callback ?: { _, message -> Toast.makeText(context, message, Toast.LENGTH_LONG).show() }
    }

    private fun toPaise(amountInr: Double): Int = (amountInr * 100).roundToInt()

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
