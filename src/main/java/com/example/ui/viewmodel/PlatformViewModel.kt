/*
 * The app's view model: it owns the shared PlatformRepository and Firebase Auth, and holds the UI
 * state the screens read (toasts, the latest joined tournament, the mini player's index, action
 * cooldowns). Most of its work lives in the files beside it, which reach these members directly.
 */
package com.example.ui.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import coil.imageLoader
import coil.request.ImageRequest
import com.example.data.model.Transaction
import com.example.data.model.User
import com.example.data.repository.PlatformRepository
import com.example.data.repository.RepositoryManager
import com.example.data.repository.TOKENS_PER_RUPEE
import com.example.data.repository.convertTokensToBalance
import com.example.data.repository.creditCapturedDeposit
import com.example.data.repository.currentUserSync
import com.example.data.repository.fetchDepositUpiId
import com.example.data.repository.grantFounderPass
import com.example.data.repository.requestWithdrawal
import com.example.data.repository.submitUpiDepositRequest
import com.example.data.repository.userTransactions
import com.example.util.RazorpayCheckoutManager
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.Locale

class PlatformViewModel(application: Application) : AndroidViewModel(application) {

    val repository: PlatformRepository = RepositoryManager.getInstance(application).repository
    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    val _toastMessage = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val toastMessage: SharedFlow<String> = _toastMessage

    val _latestJoinedTournamentId = MutableStateFlow<String?>(null)
    val latestJoinedTournamentId: StateFlow<String?> = _latestJoinedTournamentId

    val _activeMiniPlayerIndex = MutableStateFlow(0)
    val activeMiniPlayerIndex: StateFlow<Int> = _activeMiniPlayerIndex

    // Filled and counted down by startActionCooldown (StartActionCooldown.kt).
    val _actionCooldownSeconds = MutableStateFlow<Map<String, Int>>(emptyMap())
    val actionCooldownSeconds: StateFlow<Map<String, Int>> = _actionCooldownSeconds

    val isSyncing: StateFlow<Boolean> = repository._isSyncing

    init {
        refreshHomeData()
    }

    fun showToast(message: String) {
        _toastMessage.tryEmit(message)
    }

    /** Starts a forced server fetch; the situation screens' rechecks wait on it with a delay. */
    fun refreshHomeData() {
        viewModelScope.launch { refreshHomeFromServer(this@PlatformViewModel) }
    }

    /** Warms Coil's cache so the images show at once when their screen opens. */
    fun prefetchImages(urls: List<String>) {
        val context = getApplication<Application>()
        urls.filter { it.isNotBlank() }.distinct().forEach { url ->
            context.imageLoader.enqueue(ImageRequest.Builder(context).data(url).build())
        }
    }

    // Wallet
    /** The signed-in user's transactions, newest first. */
    val walletTransactions: StateFlow<List<Transaction>> = repository.userTransactions()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun refreshWallet() {
        viewModelScope.launch { refreshWalletFromServer(this@PlatformViewModel) }
    }

    /** Adds money through Razorpay Checkout; the wallet is credited only for a captured payment. */
    fun startRazorpayDeposit(activity: Activity, amount: Double) = launchCheckout(activity, amount, "WALLET_DEPOSIT") { user, paid ->
        repository.creditCapturedDeposit(user.id, paid.amountPaise / 100.0, paid.paymentId)
        showToast("₹${formatAmount(paid.amountPaise / 100.0)} added to your wallet")
    }

    /** A top-up of test funds is a real checkout too: nothing is credited without a captured payment. */
    fun quickTopUpTestFunds(activity: Activity, amount: Double, onDone: () -> Unit) = launchCheckout(activity, amount, "TEST_TOPUP") { user, paid ->
        repository.creditCapturedDeposit(user.id, paid.amountPaise / 100.0, paid.paymentId)
        quickTopUpTestFundsDone(onDone)
    }

    /** The founder pass of [tier] costs [price]; the user becomes a founder only for a captured payment. */
    fun purchaseFounderPass(activity: Activity, tier: String, price: Double, onComplete: () -> Unit) = launchCheckout(activity, price, "FOUNDER_PASS") { user, _ ->
        repository.grantFounderPass(user.id, tier)
        founderPassCompletion(onComplete)
    }

    private fun launchCheckout(
        activity: Activity,
        amount: Double,
        purpose: String,
        onCaptured: suspend (User, RazorpayCheckoutManager.PaymentStatusResult.Success) -> Unit
    ) {
        viewModelScope.launch {
            val user = repository.currentUserSync()?.takeUnless { repository.isGuestSessionUid(it.id) }
            when {
                user == null -> showToast("Sign in to add money to your wallet")
                amount < 1.0 -> showToast("Enter an amount of at least ₹1")
                else -> RazorpayCheckoutManager.startCheckout(
                    activity = activity,
                    amountInr = amount,
                    purpose = purpose,
                    userId = user.id,
                    userName = user.username,
                    userEmail = user.phoneOrEmail.takeIf { '@' in it },
                    userContact = user.mobileNo,
                    onSuccess = { paid -> viewModelScope.launch { onCaptured(user, paid) } },
                    onError = { _, message -> showToast(message) }
                )
            }
        }
    }

    /** Reports a UPI transfer by its UTR: the deposit stays pending until an admin approves it. */
    fun submitUpiDeposit(amount: Double, utr: String) {
        viewModelScope.launch {
            val tx = repository.submitUpiDepositRequest(amount, utr)
            showToast(if (tx != null) "Deposit submitted: pending verification" else "Sign in to add money to your wallet")
        }
    }

    /** The UPI id deposits are paid to, or null when the server has none configured. */
    suspend fun depositUpiId(): String? = repository.fetchDepositUpiId()

    fun requestWithdrawal(amount: Double, payoutUpiId: String) {
        viewModelScope.launch {
            val tx = repository.requestWithdrawal(amount, payoutUpiId)
            showToast(if (tx != null) "Withdrawal of ₹${formatAmount(amount)} requested" else "Enter an amount within your balance")
        }
    }

    /** Converts whole rupees' worth of the given tokens into balance. */
    fun convertTokens(tokens: Int) {
        viewModelScope.launch {
            val tx = try {
                repository.convertTokensToBalance(tokens)
            } catch (e: Exception) {
                showToast("Conversion saved on this device; sync failed: ${e.message}")
                return@launch
            }
            showToast(tx?.detail ?: "You need at least $TOKENS_PER_RUPEE tokens to convert")
        }
    }

    private fun formatAmount(amount: Double): String =
        if (amount % 1.0 == 0.0) amount.toLong().toString() else String.format(Locale.US, "%.2f", amount)
}
