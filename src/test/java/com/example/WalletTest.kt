/*
 * Drives the wallet screen end to end under Robolectric: each test inserts a local user into Room,
 * launches MainActivity, moves to the wallet route, and then writes to Realtime Database or
 * Firestore, or answers the checkout activity, to play the server's part. A MockWebServer answers
 * the Razorpay order and payment calls, so the deposit test decides for each payment id whether it
 * was captured. The app writes and syncs off the test thread, so awaitCondition and settle poll
 * until IO work and listener callbacks have landed. Balances and statuses are checked by reading
 * Room and the remote stores directly, not the screen.
 */
package com.example

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import com.example.data.model.Transaction
import com.example.data.model.User
import com.example.data.repository.RepositoryManager
import com.example.data.repository.creditCapturedDeposit
import com.example.data.repository.processReferralCommissionOnDeposit
import com.example.data.sync.TokenConversionLedger
import com.example.util.RazorpayCheckoutManager
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp") // tall enough that the list's rows show without scrolling
class WalletTest {

    /**
     * Order 0 makes FreshAppRule the outer rule: its setup runs before the compose rule starts,
     * and its teardown runs after the compose rule finishes.
     */
    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    /**
     * The empty rule launches no activity, so each test can insert its user into Room before
     * starting MainActivity through ActivityScenario.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each access asks AppDatabase.getDatabase again with the current run's
     * application context.
     */
    private val db get() = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())
    private val rtdb get() = FirebaseDatabase.getInstance()
    /**
     * JUnit builds a new instance for each test, so each test starts and shuts down its own
     * server.
     */
    private val server = MockWebServer()

    @Before
    fun startRazorpayStandIn() {
        server.start()
        // server.url("/") ends in a slash, and the dispatcher's paths such as /v1/orders start
        // with one, so the trailing slash is trimmed from the base URL.
        RazorpayCheckoutManager.apiBaseUrl = server.url("/").toString().trimEnd('/')
        // Both keys sit on the RazorpayCheckoutManager object, so they are nulled before every
        // test; the deposit test publishes its own keys under system_config.
        RazorpayCheckoutManager.serverRazorpayKeyId = null
        RazorpayCheckoutManager.serverRazorpayKeySecret = null
        // The token test reconciles against this ledger, so every test starts with the ledger
        // emptied.
        TokenConversionLedger.clearForTesting()
    }

    @After
    fun stopRazorpayStandIn() = server.shutdown()

    /**
     * Inserting a User row is how a test signs in; the default id u1 is the one the remote paths
     * below are keyed on.
     */
    private fun signIn(user: User = User(id = "u1", username = "Asha", phoneOrEmail = "asha@example.com")) =
        runBlocking(Dispatchers.IO) { db.userDao().insert(user) }

    /**
     * The !! fails the test at once if no user row exists.
     */
    private fun localUser() = runBlocking(Dispatchers.IO) { db.userDao().getUserSync()!! }
    private fun localTxs() = runBlocking(Dispatchers.IO) { db.transactionDao().getAllSync() }

    /** Waits for IO work and main-looper callbacks, letting the screen recompose in between. */
    private fun settle(condition: () -> Boolean) = awaitCondition { compose.waitForIdle(); condition() }

    /**
     * The navigation runs in onActivity, on the main thread, once launch has returned; each test
     * closes the scenario through use.
     */
    private fun openWallet(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { s -> s.onActivity { it.nav.navigate(Routes.WALLET) } }

    /** Taps Razorpay's pay button and returns the Checkout SDK's request to its own activity. */
    private fun pay(scenario: ActivityScenario<MainActivity>): Intent {
        // The checkout intent starts only after the app has handled the tap, possibly after it
        // calls the order endpoint, so the loop below polls for it.
        compose.onNodeWithText("Pay with Razorpay").performClick()
        var checkout: Intent? = null
        awaitCondition {
            // nextStartedActivityForResult consumes the recorded intent, so the elvis keeps an
            // intent already found instead of letting a later null poll overwrite it.
            scenario.onActivity { checkout = shadowOf(it).nextStartedActivityForResult?.intent ?: checkout }
            checkout != null
        }
        // receiveResult matches a result to this intent, so each caller passes it back to deliver
        // the checkout outcome.
        return checkout!!
    }

    @Test
    fun aRemoteTransactionAppearsInTheList() {
        signIn()
        openWallet().use {
            // One transaction goes into Realtime Database and one into the user's Firestore
            // collection; both must show, so the wallet list merges the two sources.
            rtdb.getReference("transactions/tx_prize").setValue(
                Transaction(id = "tx_prize", userId = "u1", type = "PRIZE", amount = 120.0, detail = "Prize for match 7", timestamp = 1_000L)
            )
            // Firestore's copy names the sign by its own key: a debit shows as one.
            FirebaseFirestore.getInstance().collection("users/u1/transactions").document("tx_fee").set(
                Transaction(id = "tx_fee", userId = "u1", type = "ENTRY_FEE", amount = 50.0, detail = "Entry fee", timestamp = 2_000L, isPositive = false)
            )
            settle { compose.onAllNodesWithText("Prize for match 7").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Prize for match 7").assertIsDisplayed()
            // The Firestore fee of 50.0 with isPositive = false renders with a minus sign and two
            // decimals.
            compose.onNodeWithText("-₹50.00").assertIsDisplayed()
        }
    }

    @Test
    fun razorpayDepositCreditsOnlyACapturedPayment() {
        signIn()
        // The key pair is published before the wallet opens, under the node the server-supplied
        // keys were reset for.
        rtdb.getReference("system_config").setValue(mapOf("razorpayKeyId" to "rzp_test_k1", "razorpayKeySecret" to "s3cret"))
        // Paths must match exactly: order creation returns order_1 for 50000, which is 500 rupees
        // in paise; pay_1 is captured, pay_2 failed, and any other path gets 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/v1/orders" -> MockResponse().setBody("""{"id":"order_1","entity":"order","amount":50000,"currency":"INR","receipt":"r","status":"created"}""")
                "/v1/payments/pay_1" -> MockResponse().setBody("""{"id":"pay_1","status":"captured","order_id":"order_1","amount":50000,"currency":"INR","method":"upi"}""")
                "/v1/payments/pay_2" -> MockResponse().setBody("""{"id":"pay_2","status":"failed","order_id":"order_1","amount":50000,"currency":"INR","method":"upi"}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Only the payment id varies; the order id and signature stay fixed, so the payment API's
        // answer alone decides each case below.
        fun paidResult(paymentId: String) =
            Intent().putExtra("RESULT", """{"razorpay_payment_id":"$paymentId","razorpay_order_id":"order_1","razorpay_signature":"sig"}""")
        openWallet().use { scenario ->
            compose.onNodeWithTag("wallet_amount_field").performTextInput("500")
            // Razorpay's own activity cannot reach Razorpay here, so it answers unpaid.
            val cancelled = pay(scenario)
            // A cancelled checkout with no data must end in the "Payment failed" toast.
            scenario.onActivity { shadowOf(it).receiveResult(cancelled, Activity.RESULT_CANCELED, null) }
            awaitCondition { ShadowToast.getTextOfLatestToast()?.startsWith("Payment failed") == true }
            // Checkout says paid, but the payment API reports it failed.
            val failed = pay(scenario)
            // The checkout reports paid, but pay_2 is looked up as failed, so nothing may be
            // credited: balance 0.0 and no transaction.
            scenario.onActivity { shadowOf(it).receiveResult(failed, CHECKOUT_PAID, paidResult("pay_2")) }
            awaitCondition { ShadowToast.getTextOfLatestToast()?.startsWith("Payment not confirmed") == true }
            assertEquals(0.0, localUser().balance, 0.0)
            assertTrue(localTxs().isEmpty())
            // Checkout says paid and the API reports the payment captured.
            val captured = pay(scenario)
            scenario.onActivity { shadowOf(it).receiveResult(captured, CHECKOUT_PAID, paidResult("pay_1")) }
            // pay_1 is captured, so the 500 typed above is credited once, and the transaction id
            // is TX-RZP- followed by the payment id.
            awaitCondition { localUser().balance == 500.0 }
            assertEquals(listOf("TX-RZP-pay_1"), localTxs().map { it.id })
        }
    }

    @Test
    fun aUpiDepositStaysPendingUntilApproved() {
        signIn()
        // The UPI id is published before the wallet opens, so the QR dialog has one to show.
        rtdb.getReference("system_config/upiId").setValue("velorix@upi")
        openWallet().use {
            compose.onNodeWithTag("wallet_amount_field").performTextInput("250")
            compose.onNodeWithText("Pay by UPI QR").performClick()
            compose.onNodeWithTag("upi_utr_field").performTextInput("123456789012")
            // Robolectric delivers no injected touches to a dialog's window: the button's click action runs instead.
            compose.onNodeWithText("I Have Paid").performSemanticsAction(SemanticsActions.OnClick)
            compose.mainClock.advanceTimeBy(1_000) // the dialog's short pause before it reports the payment
            // The deposit is stored locally as PENDING before anyone approves it.
            settle { localTxs().singleOrNull()?.status == "PENDING" }
            // The request sits under deposit_requests, keyed by user id and then by the local
            // transaction's id.
            val request = rtdb.getReference("deposit_requests/u1/${localTxs().single().id}")
            // The UTR typed in the dialog must reach the request before approval is simulated.
            awaitCondition { request.get().result.child("utr").value == "123456789012" }
            // Writing status "approved" on the request plays the approver; the local transaction
            // must then turn SUCCESS.
            request.child("status").setValue("approved")
            awaitCondition { localTxs().single().status == "SUCCESS" }
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h1000dp") // a phone's width: the withdraw dialog takes input
    fun aRejectedWithdrawalIsRefunded() {
        // Starts with 500.0 so the 200 withdrawal can be afforded.
        signIn(User(id = "u1", username = "Asha", balance = 500.0))
        openWallet().use {
            compose.onNodeWithTag("wallet_amount_field").performTextInput("200")
            compose.onNodeWithText("Withdraw").performClick()
            compose.onNodeWithTag("withdraw_upi_field").performTextInput("asha@upi")
            compose.onNodeWithText("Confirm").performClick()
            val requests = rtdb.getReference("withdraw_requests/u1")
            // Waits until at least one withdraw request exists under the user.
            awaitCondition { requests.get().result.exists() }
            // The 200 is taken at request time, before any decision: 500 - 200 = 300.
            assertEquals(300.0, localUser().balance, 0.0)
            val tx = localTxs().single()
            assertEquals("PENDING", tx.status)
            // Rejecting the request by its transaction id must refund the 200, bringing the
            // balance back to 500.0, and mark the local transaction REJECTED.
            requests.child(tx.id).child("status").setValue("REJECTED")
            awaitCondition { localUser().balance == 500.0 }
            assertEquals("REJECTED", localTxs().single().status)
        }
    }

    @Test
    fun referralCommissionFallbackPaysTheReferrerOnceAndRefusesSelfReferral() {
        // The signed-in user was referred under the code RAVI10.
        signIn(User(id = "u1", username = "Asha", phoneOrEmail = "asha@example.com", referredBy = "RAVI10"))
        // Firestore maps the code RAVI10 to referrer r1.
        FirebaseFirestore.getInstance().collection("referral_codes").document("RAVI10").set(mapOf("userId" to "r1", "username" to "Ravi"))
        // Referrer r1 starts at balance 100.0.
        rtdb.getReference("users/r1").setValue(mapOf("username" to "Ravi", "phoneOrEmail" to "ravi@example.com", "balance" to 100.0, "referralCount" to 1))
        val repository = RepositoryManager.getInstance(ApplicationProvider.getApplicationContext()).repository
        runBlocking(Dispatchers.IO) {
            // A 200.0 deposit from u1 pays r1 a commission of 20.0, so r1's balance goes from
            // 100.0 to 120.0.
            repository.creditCapturedDeposit("u1", 200.0, "pay_9")
            // The referrer paying into their own code earns nothing.
            repository.processReferralCommissionOnDeposit("RAVI10", User(id = "r1", username = "Ravi"), 200.0, "TX-self")
        }
        val referrer = rtdb.getReference("users/r1").get().result
        assertEquals(120.0, referrer.child("balance").value)
        assertEquals(20.0, referrer.child("referralEarnings").value)
        // Exactly one REFERRAL_COMMISSION transaction exists, so the self-referral call wrote
        // none.
        assertEquals(1, rtdb.getReference("transactions").get().result.children.count { it.child("type").value == "REFERRAL_COMMISSION" })
        // The depositor's own balance holds only the 200.0 deposit.
        assertEquals(200.0, localUser().balance, 0.0)
    }

    @Test
    fun aTokenConversionMovesTokensToBalanceAndSurvivesAStaleSnapshot() {
        // Kept as the snapshot from before the conversion, to be fed back as a stale remote copy
        // below.
        val before = User(id = "u1", username = "Asha", balance = 10.0, tokens = 125, updatedAt = 1_000L, version = 1L)
        signIn(before)
        openWallet().use { scenario ->
            scenario.onActivity { it.viewModel.convertTokens(125) }
            // Until the conversion's last store write, the transaction under the user's node.
            awaitCondition { rtdb.getReference("users/u1/transactions").get().result.exists() }
        }
        val converted = localUser()
        // Of 125 tokens, 120 are converted and 5 remain; the balance goes from 10.0 to 22.0, so
        // the 120 tokens credited 12.0.
        assertEquals(22.0, converted.balance, 0.0)
        assertEquals(120, converted.totalTokensConverted)
        assertEquals("TOKEN_CONVERSION", localTxs().single().type)
        assertEquals(5L, rtdb.getReference("users/u1/tokens").get().result.value)
        // A snapshot written before the conversion arrives later: the ledger keeps the conversion.
        val (merged, healed) = TokenConversionLedger.reconcileRemoteUser(before, null)
        // healed is true because the stale snapshot disagreed with the ledger and was corrected.
        assertTrue(healed)
        assertEquals(5, merged.tokens)
        assertEquals(22.0, merged.balance, 0.0)
        // After a spend the ledger holds the lower balance, and the stale snapshot does not restore it.
        TokenConversionLedger.recordBalanceMutation("u1", 7.0, 5, 120)
        assertEquals(7.0, TokenConversionLedger.reconcileRemoteUser(before, null).first.balance, 0.0)
    }

    /**
     * Holds the result code that the paid checkouts above deliver through receiveResult.
     */
    private companion object {
        /** The result code Razorpay's checkout activity returns for a paid checkout. */
        const val CHECKOUT_PAID = 1
    }
}
