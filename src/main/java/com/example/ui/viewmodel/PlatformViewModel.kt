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
import com.example.data.model.UserReport
import com.example.data.repository.PlatformRepository
import com.example.data.repository.RepositoryManager
import com.example.data.repository.claimMissionReward
import com.example.data.repository.cancelUserReport
import com.example.data.repository.deleteUserReport
import com.example.data.repository.markNotices
import com.example.data.repository.emitUserReports
import com.example.data.repository.fileUserReport
import com.example.data.model.User
import com.example.data.repository.submitModerationAppeal
import com.example.data.repository.validateReferralCodeServer
import com.example.util.SecurityInputValidator
import com.example.util.SecurityInputValidator.ValidationResult
import com.example.data.model.Transaction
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
import kotlinx.coroutines.ExperimentalCoroutinesApi
import com.example.data.model.LiquidGlassConfig
import com.example.data.model.SearchHistory
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant
import com.example.data.repository.refreshTournamentFromServer
import com.example.data.repository.JoinResult
import com.example.data.repository.joinTournament
import com.example.ui.components.isPlayerJoinedForSpecificTournament
import com.example.ui.screens.TournamentSequenceComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class PlatformViewModel(application: Application) : AndroidViewModel(application) {

    val repository: PlatformRepository = RepositoryManager.getInstance(application).repository
    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    val _toastMessage = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val toastMessage: SharedFlow<String> = _toastMessage

    val _latestJoinedTournamentId = MutableStateFlow<String?>(null)

    val _activeMiniPlayerIndex = MutableStateFlow(0)
    val activeMiniPlayerIndex: StateFlow<Int> = _activeMiniPlayerIndex

    // Filled and counted down by startActionCooldown (StartActionCooldown.kt).
    val _actionCooldownSeconds = MutableStateFlow<Map<String, Int>>(emptyMap())

    val isSyncing: StateFlow<Boolean> = repository._isSyncing

    init {
        refreshHomeData()
    }

    fun showToast(message: String) {
        _toastMessage.tryEmit(message)
    }

    /** Starts a forced server fetch; the situation screens' rechecks wait on it with a delay. */
    fun refreshHomeData() {
        viewModelScope.launch {
            if (!refreshHomeFromServer(this@PlatformViewModel)) _backendError.value = BACKEND_ERROR_MESSAGE
        }
    }

    /** Set when a server fetch fails; MainActivity shows it in the "Firebase Backend Error" dialog. */
    val _backendError = MutableStateFlow<String?>(null)
    val backendError: StateFlow<String?> = _backendError

    /** Warms Coil's cache so the images show at once when their screen opens. */
    fun prefetchImages(urls: List<String>) {
        val context = getApplication<Application>()
        urls.filter { it.isNotBlank() }.distinct().forEach { url ->
            context.imageLoader.enqueue(ImageRequest.Builder(context).data(url).build())
        }
    }

    // Support: the signed-in user's problem reports
    @OptIn(ExperimentalCoroutinesApi::class)
    val userReports: StateFlow<List<UserReport>> = repository.user
        .flatMapLatest { user -> flow { emitUserReports(repository, user) } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun fileReport(category: String, title: String, description: String, contact: String, incidentTime: String, relatedId: String) {
        viewModelScope.launch {
            repository.fileUserReport(category, title, description, contact, incidentTime, relatedId)
            showToast("Report filed. Our team will get back to you.")
        }
    }

    fun cancelReport(reportId: String) {
        viewModelScope.launch { repository.cancelUserReport(reportId) }
    }

    fun deleteReport(reportId: String) {
        viewModelScope.launch { repository.deleteUserReport(reportId) }
    }

    // Accounts
    /** Set for this session when an admin bypasses a ban or suspension screen. */
    val _moderationBypassed = MutableStateFlow(false)
    val moderationBypassed: StateFlow<Boolean> = _moderationBypassed

    /**
     * Checks the input and the referral code, then creates the account and its profile; phone
     * numbers sign in under the synthetic address RegisterUserTask maps them to.
     */
    fun registerUser(username: String, phoneOrEmail: String, password: String, loginMethod: String, referralCode: String, onComplete: (Boolean) -> Unit) {
        viewModelScope.launch {
            val input = SecurityInputValidator.validateRegistrationInput(username, phoneOrEmail, password, loginMethod, referralCode)
            if (input is ValidationResult.Invalid) {
                showToast(input.reason)
                RegisterFailureCallback(onComplete).run()
                return@launch
            }
            if (referralCode.isNotBlank()) {
                val (valid, message) = repository.validateReferralCodeServer(referralCode)
                if (!valid) {
                    showToast(message)
                    RegisterFailureCallback(onComplete).run()
                    return@launch
                }
            }
            try {
                RegisterUserTask(loginMethod, phoneOrEmail.trim(), this@PlatformViewModel, password, username, referralCode).run()
                RegisterSuccessCallback(onComplete).run()
            } catch (e: Exception) {
                showToast(e.message ?: "Registration failed.")
                RegisterFailureCallback(onComplete).run()
            }
        }
    }

    /** Checks the input and the brute-force lock, signs in and pulls the account's data. */
    fun login(loginMethod: String, phoneOrEmail: String, password: String, onComplete: (Boolean) -> Unit) {
        viewModelScope.launch {
            val input = SecurityInputValidator.validateLoginInput(phoneOrEmail, password, loginMethod)
            val refusal = input as? ValidationResult.Invalid
                ?: SecurityInputValidator.checkLoginBruteForceLock((input as ValidationResult.Valid).sanitizedValue) as? ValidationResult.Invalid
            if (refusal != null) {
                showToast(refusal.reason)
                onComplete(false)
                return@launch
            }
            val identifier = (input as ValidationResult.Valid).sanitizedValue
            try {
                LoginRequest(this@PlatformViewModel, loginMethod, identifier, password).run()
            } catch (e: Exception) {
                SecurityInputValidator.recordFailedLoginAttempt(identifier)
                showToast(e.message ?: "Login failed.")
                onComplete(false)
                return@launch
            }
            SecurityInputValidator.clearFailedLoginAttempts(identifier)
            if (loginMethod == "email") LoginCompletion { onComplete(true) }.run() else phoneLoginCompletion(onComplete)
        }
    }

    /**
     * Signs in with the ID token MainActivity got from the Google account picker; each failure
     * path hands over to onFallback (the e-mail and phone forms).
     */
    fun loginWithGoogle(idToken: String?, onFallback: () -> Unit) {
        viewModelScope.launch {
            if (idToken.isNullOrBlank()) return@launch GoogleFallbackAction(onFallback).run()
            try {
                loginWithGoogleToken(this@PlatformViewModel, idToken)
            } catch (e: Exception) {
                showToast(e.message ?: "Google sign-in failed.")
                return@launch GoogleFallbackAction(onFallback).run()
            }
            // A first sign-in has just created the profile: fetch again for the new account's data.
            if (!loginWithGoogleTokenFetch(this@PlatformViewModel)) return@launch GoogleFallbackAction(onFallback).run()
            if (repository.getUserSync() == null) GoogleFallbackAction(onFallback).run()
        }
    }

    /** Browses without an account: a local guest row, whose id counts as no user for the sync. */
    fun continueAsGuest() {
        viewModelScope.launch {
            auth.signOut()
            repository.clearUserDatabase()
            repository.db.userDao().insert(User(id = PlatformRepository.GUEST_UID_PREFIX + System.currentTimeMillis(), username = "Guest"))
            _moderationBypassed.value = false
            GuestModeToast(this@PlatformViewModel).run()
            refreshHomeFromServer(this@PlatformViewModel)
        }
    }

    fun logout() {
        viewModelScope.launch {
            auth.signOut()
            repository.clearUserDatabase()
            _moderationBypassed.value = false
            refreshHomeFromServer(this@PlatformViewModel)
        }
    }

    /** Launches the profile edit (UpdateProfile.kt); a failed remote write is reported, not thrown. */
    fun saveProfile(updated: User) {
        viewModelScope.launch {
            try {
                updateProfile(updated)
                showToast("Profile updated")
            } catch (e: Exception) {
                showToast(e.message ?: "Could not update the profile.")
            }
        }
    }

    fun changeAvatar(newAvatarUrl: String) {
        viewModelScope.launch {
            try {
                updateAvatar(newAvatarUrl)
            } catch (e: Exception) {
                showToast(e.message ?: "Could not update the avatar.")
            }
        }
    }

    /** Sends a ban appeal or suspension evidence (APPEAL_BAN / APPEAL_SUSPENSION) for the stored user. */
    fun submitAppeal(kind: String, message: String) {
        viewModelScope.launch {
            val user = repository.getUserSync() ?: return@launch
            try {
                repository.submitModerationAppeal(user, kind, message)
                showToast("Submitted. An admin will review it.")
            } catch (e: Exception) {
                showToast(e.message ?: "Could not submit. Try again.")
            }
        }
    }

    // Tournaments
    /** The home list: the search applied, in sequence order with the latest joined tournament first. */
    val searchQuery = MutableStateFlow("")
    val homeTournaments: StateFlow<List<Tournament>> =
        combine(repository.tournaments, searchQuery, _latestJoinedTournamentId) { list, query, latestId ->
            val sorted = list.sortedWith(TournamentSequenceComparator()).sortedWith(LatestIdComparator(latestId))
            if (query.isBlank()) sorted else when (val result = SecurityInputValidator.validateSearchQuery(query)) {
                is SecurityInputValidator.ValidationResult.Valid -> sorted.filter { it.title.contains(result.sanitizedValue, ignoreCase = true) }
                is SecurityInputValidator.ValidationResult.Invalid -> emptyList()
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /** Why the typed query is refused; null while it is empty or valid. */
    val searchError: StateFlow<String?> = searchQuery.map { query ->
        if (query.isBlank()) null else (SecurityInputValidator.validateSearchQuery(query) as? SecurityInputValidator.ValidationResult.Invalid)?.reason
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val recentSearches: StateFlow<List<SearchHistory>> =
        repository.recentSearches.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val tournamentsSynced: StateFlow<Boolean> = repository._tournamentsSynced

    val myTickets: StateFlow<List<TournamentParticipant>> =
        repository.myTickets.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val _liquidGlassConfig = MutableStateFlow(LiquidGlassConfig())
    val liquidGlassConfig: StateFlow<LiquidGlassConfig> = _liquidGlassConfig

    val _selectedTournamentId = MutableStateFlow<String?>(null)
    val selectedTournament: StateFlow<Tournament?> = selectedTournamentFlow(_selectedTournamentId)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The tournament whose slot picker is open; the join button of the details screen sets it. */
    val _slotPickerTournamentId = MutableStateFlow<String?>(null)
    val slotPickerTournamentId: StateFlow<String?> = _slotPickerTournamentId

    /** Joined tournaments the mini player offers (live, with a room or starting within the hour), re-checked each minute. */
    val miniPlayerTournaments: StateFlow<List<Tournament>> = combine(
        repository.tournaments, repository.user, myTickets, _latestJoinedTournamentId,
        flow { while (true) { emit(System.currentTimeMillis()); delay(60_000) } }.flowOn(Dispatchers.Default)
    ) { list, user, tickets, latestId, now ->
        val ticketIds = tickets.map { it.tournamentId }.toSet()
        val registered = repository.userRegisteredTournamentIds.toSet()
        list.filter { isPlayerJoinedForSpecificTournament(it, user?.id, user != null, registered, ticketIds, now) }
            .sortedWith(TournamentSequenceComparator()).sortedWith(LatestIdComparator(latestId))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun onSearchQueryChange(query: String) {
        searchQuery.value = query
    }

    /** Runs the typed search: a valid query is kept among the user's recent searches, a refused one says why. */
    fun submitSearch() {
        when (val result = SecurityInputValidator.validateSearchQuery(searchQuery.value)) {
            is SecurityInputValidator.ValidationResult.Valid -> viewModelScope.launch(Dispatchers.IO) {
                val userId = repository.db.userDao().getUserSync()?.id?.takeIf { it.isNotBlank() } ?: "guest"
                repository.db.searchHistoryDao().insert(SearchHistory(userId, result.sanitizedValue))
            }
            is SecurityInputValidator.ValidationResult.Invalid -> showToast(result.reason)
        }
    }

    /** Shows this tournament on the details screen; one the device has not stored yet is fetched. */
    fun selectTournament(id: String?) {
        _selectedTournamentId.value = id
        if (id.isNullOrBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            if (repository.db.tournamentDao().getById(id) == null) repository.refreshTournamentFromServer(id)
        }
    }

    /** The join button's call: opens the slot picker for the tournament. */
    fun openSlotPicker(tournamentId: String) {
        _slotPickerTournamentId.value = tournamentId
    }

    fun stepMiniPlayer(step: Int) {
        val count = miniPlayerTournaments.value.size
        if (count > 0) _activeMiniPlayerIndex.value = (_activeMiniPlayerIndex.value + step).mod(count)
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

    // Notifications, banners, leaderboard, missions
    val notifications: Flow<List<com.example.data.model.AppNotification>> = repository.notifications
    val banners: Flow<List<com.example.data.model.Banner>> = repository.banners
    val leaderboard: Flow<List<com.example.data.model.LeaderboardPlayer>> = repository.leaderboard
    val missions: Flow<List<com.example.data.model.Mission>> = repository.missions.withoutLeaderboardMissions()

    init {
        viewModelScope.launch { repository.banners.collect(BannerPrefetchCollector(this@PlatformViewModel)) }
    }

    // Marked for the user too, so that a later snapshot bringing them again undoes none of it.
    fun markNotificationAsRead(id: String) {
        viewModelScope.launch { repository.markNotices(dismissed = false, listOf(id)); repository.db.appNotificationDao().markAsRead(id) }
    }

    fun deleteNotification(id: String) {
        viewModelScope.launch { repository.markNotices(dismissed = true, listOf(id)); repository.db.appNotificationDao().delete(id) }
    }

    fun clearAllNotifications() {
        viewModelScope.launch {
            repository.markNotices(dismissed = true, notifications.first().map { it.id })
            repository.db.appNotificationDao().deleteAll()
        }
    }

    /** Claims the mission's reward and reports the tokens granted, or why none were. */
    fun claimMission(mission: com.example.data.model.Mission) {
        viewModelScope.launch {
            repository.claimMissionReward(mission.id)
                .onSuccess { showToast("+$it tokens claimed") }
                .onFailure { showToast(it.message ?: "Could not claim the reward") }
        }
    }

    // Slot join
    /**
     * The slot picker's confirm: books the slot (joinTournament) and answers on the main thread
     * with the ticket code or the reason for a refusal; a booked tournament goes first in the lists.
     */
    fun joinTournamentWithSlot(tournamentId: String, slot: Int, ign: String, uid: String, teamName: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { repository.joinTournament(tournamentId, slot, ign, uid, teamName) }) {
                is JoinResult.Success -> {
                    _latestJoinedTournamentId.value = tournamentId
                    TournamentSlotSuccessCallback(onResult, result).run()
                }
                is JoinResult.Failure -> TournamentSlotFailureCallback(onResult, result).run()
            }
        }
    }

    fun closeSlotPicker() {
        _slotPickerTournamentId.value = null
    }

    companion object {
        const val BACKEND_ERROR_MESSAGE = "Could not reach the server. Check your connection and try again."
    }
}
