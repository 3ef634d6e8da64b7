/*
 * The app's single source of data: the Room cache (db), the Firebase Realtime Database refs and
 * Firestore, and the in-memory caches, id sets and flags that the sync pieces in this package
 * share. Most of its work lives in extension functions and classes in the files beside it; this
 * class holds their shared state and the members they call.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.db.AppDatabase
import com.example.data.model.AppNotification
import com.example.data.model.SearchHistory
import com.example.data.model.SystemConfig
import com.example.data.model.Tournament
import com.example.data.model.TournamentParticipant
import com.example.data.model.User
import com.example.data.sync.FirestoreUserSyncManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.tasks.await
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

class PlatformRepository(context: Context) {

    internal val appContext: Context = context.applicationContext
    val db: AppDatabase = AppDatabase.getDatabase(appContext)
    internal val auth: FirebaseAuth = FirebaseAuth.getInstance()
    internal val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    private val database: FirebaseDatabase = FirebaseDatabase.getInstance()

    // Realtime Database nodes; the tournament nodes mirror the Firestore collections of the same names.
    val usersRef: DatabaseReference = database.getReference("users")
    val tournamentsRef: DatabaseReference = database.getReference("tournaments")
    val matchesRef: DatabaseReference = database.getReference("matches")
    val allTournamentsRef: DatabaseReference = database.getReference("all_tournaments")
    val adminTournamentsRef: DatabaseReference = database.getReference("admin_tournaments")
    val adminMatchesRef: DatabaseReference = database.getReference("admin_matches")
    val userMissionsRef: DatabaseReference = database.getReference("user_missions")
    val notificationsRef: DatabaseReference = database.getReference("notifications")
    val transactionsRef: DatabaseReference = database.getReference("transactions")
    val bannersRef: DatabaseReference = database.getReference("banners")
    val auditLogsRef: DatabaseReference = database.getReference("audit_logs")

    // The latest copy of each tournament per source, merged by syncMergedTournamentsToDb.
    val rtdbTournamentsCache: MutableMap<String, Tournament> = ConcurrentHashMap()
    val rtdbMatchesCache: MutableMap<String, Tournament> = ConcurrentHashMap()
    val rtdbAllTournamentsCache: MutableMap<String, Tournament> = ConcurrentHashMap()
    val fsTournamentsCache: MutableMap<String, Tournament> = ConcurrentHashMap()
    val fsMatchesCache: MutableMap<String, Tournament> = ConcurrentHashMap()
    val fsAllTournamentsCache: MutableMap<String, Tournament> = ConcurrentHashMap()
    val fsAdminTournamentsCache: MutableMap<String, Tournament> = ConcurrentHashMap()
    val publicProfileCache: MutableMap<String, TournamentParticipant> = ConcurrentHashMap()

    // Touched from the IO and Default dispatchers alike.
    val userRegisteredTournamentIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val deletedTournamentIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    @Volatile var hasReceivedRtdbTournamentsSnapshot = false
    @Volatile var hasReceivedFsTournamentsSnapshot = false

    val _lastSyncedTimestamp = MutableStateFlow(0L)
    val _isSyncing = MutableStateFlow(false)
    val _systemConfig = MutableStateFlow(SystemConfig())

    val repositoryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val user: Flow<User?> = db.userDao().getUser()
    val tournaments: Flow<List<Tournament>> = db.tournamentDao().getAllTournaments()

    private val userListeners = mutableListOf<() -> Unit>()
    private var syncedUserId: String? = null

    init {
        startRealtimeSync()
        // The signed-in user's listeners follow the stored user: a new user replaces the last one's.
        repositoryScope.launch {
            user.map { it?.id }.distinctUntilChanged().collect { id ->
                if (id == null || isGuestSessionUid(id)) stopUserRealtimeSync() else startUserRealtimeSync(id)
            }
        }
    }

    /** Attaches the listeners every session shares; each area registers its own here. */
    private fun startRealtimeSync() {
        attachAppConfigListener()
        startTournamentRealtimeSync()
        startNoticeBannerLeaderboardSync()
    }

    /**
     * Attaches the listeners of one signed-in user; each area adds its own, with a way to detach
     * it, to userListeners.
     */
    @Synchronized
    fun startUserRealtimeSync(userId: String) {
        if (syncedUserId == userId) return
        stopUserRealtimeSync()
        syncedUserId = userId
        userListeners += attachUserReportListeners(userId)
        userListeners += attachAccountListeners(userId)
        userListeners += startUserTournamentSync(userId)
        userListeners += startWalletSync(userId)
        userListeners += startUserNoticeAndMissionSync(userId)
    }

    @Synchronized
    fun stopUserRealtimeSync() {
        userListeners.forEach { it() }
        userListeners.clear()
        syncedUserId = null
    }

    fun getRtdb(): FirebaseDatabase = database

    /** A guest session browses without an account, so its id counts as no user. */
    fun isGuestSessionUid(uid: String): Boolean = uid.isBlank() || uid.startsWith(GUEST_UID_PREFIX)

    /**
     * Pulls the latest server state into Room. Without forceRefresh, a fetch within the last
     * FETCH_INTERVAL_MS is skipped and counts as done. Returns false when a step failed.
     */
    suspend fun fetchDataFromServer(forceRefresh: Boolean = false): Boolean {
        val now = System.currentTimeMillis()
        if (!forceRefresh && now - lastFetchAt < FETCH_INTERVAL_MS) return true
        _isSyncing.value = true
        return try {
            lastFetchAt = now
            syncAccountFromServer()
            fetchTournamentsFromServer()
            fetchWalletTransactions()
            syncMissionCatalogue()
            _lastSyncedTimestamp.value = now
            true
        } catch (e: Exception) {
            Log.e("PlatformRepository", "fetchDataFromServer failed", e)
            false
        } finally {
            _isSyncing.value = false
        }
    }

    @Volatile private var lastFetchAt = 0L

    /**
     * Publishes a notice to every user: the global Realtime Database node and Firestore collection
     * that each user's notification center follows, and this device's own list.
     */
    suspend fun sendAppNotification(notification: AppNotification) {
        insertNotification(notification)
        database.getReference("global_notifications").child(notification.id).setValue(notification).await()
        firestore.collection("notifications").document(notification.id).set(notification).await()
    }

    /**
     * Writes the profile's fields to the user's Realtime Database node; the node's other children
     * (joined tournaments, transactions) stay.
     */
    suspend fun syncUserToRealtimeDb(user: User) {
        usersRef.child(user.id).updateChildren(user.toFirestoreFields() + ("updatedAt" to user.updatedAt)).await()
    }

    /**
     * After TokenConversionLedger healed a stale remote snapshot, pushes the healed balance and
     * token state to both stores so they stop serving the stale values.
     */
    suspend fun pushHealedConversionStateToRemote(user: User) {
        val healed = mapOf(
            "balance" to user.balance,
            "tokens" to user.tokens,
            "totalTokensConverted" to user.totalTokensConverted,
            "updatedAt" to user.updatedAt,
            "version" to user.version
        )
        usersRef.child(user.id).updateChildren(healed).await()
        firestore.collection("users").document(user.id).set(healed, SetOptions.merge()).await()
    }

    // Snapshot readers: numbers may arrive as Long, Double or text, depending on the writer.

    fun getStringSafe(snap: DataSnapshot, key: String, altKey: String? = null, defaultValue: String = ""): String =
        (snap.child(key).value ?: altKey?.let { snap.child(it).value })?.toString() ?: defaultValue

    fun getIntSafe(snap: DataSnapshot, key: String, altKey: String?, defaultValue: Int): Int =
        asNumber(snap.child(key).value ?: altKey?.let { snap.child(it).value })?.toInt() ?: defaultValue

    fun getDoubleSafe(snap: DataSnapshot, key: String, altKey: String? = null, defaultValue: Double = 0.0): Double =
        asNumber(snap.child(key).value ?: altKey?.let { snap.child(it).value })?.toDouble() ?: defaultValue

    fun getStringAny(src: DocumentSnapshot, vararg keys: String): String =
        keys.firstNotNullOfOrNull { src.get(it) }?.toString() ?: ""

    fun getStringAny(src: DataSnapshot, vararg keys: String): String =
        keys.firstNotNullOfOrNull { src.child(it).value }?.toString() ?: ""

    fun getIntAny(src: DocumentSnapshot, vararg keys: String, defaultValue: Int): Int =
        keys.firstNotNullOfOrNull { asNumber(src.get(it)) }?.toInt() ?: defaultValue

    fun getIntAny(src: DataSnapshot, vararg keys: String, defaultValue: Int): Int =
        keys.firstNotNullOfOrNull { asNumber(src.child(it).value) }?.toInt() ?: defaultValue

    fun getBooleanAny(src: DocumentSnapshot, vararg keys: String, defaultValue: Boolean): Boolean =
        keys.firstNotNullOfOrNull { asBoolean(src.get(it)) } ?: defaultValue

    fun getBooleanAny(src: DataSnapshot, vararg keys: String, defaultValue: Boolean): Boolean =
        keys.firstNotNullOfOrNull { asBoolean(src.child(it).value) } ?: defaultValue

    private fun asNumber(value: Any?): Number? = when (value) {
        is Number -> value
        is String -> value.trim().toDoubleOrNull()
        else -> null
    }

    private fun asBoolean(value: Any?): Boolean? = when (value) {
        is Boolean -> value
        is Number -> value.toInt() != 0
        is String -> value.trim().lowercase().toBooleanStrictOrNull()
        else -> null
    }

    // Accounts
    suspend fun getUserSync(): User? = currentUserSync()

    /**
     * Detaches the last account's listeners and wipes the whole local database and the
     * joined-tournament ids, so nothing of that account stays or comes back.
     */
    suspend fun clearUserDatabase() = wipeLocalAccount()

    /** Creates the signed-in account's profile in Room and both remote stores (SaveNewUserProfile.kt). */
    suspend fun saveUserProfile(username: String, phone: String, passwordHash: String = "", referredBy: String = "") =
        saveNewUserProfile(username, phone, passwordHash, referredBy)

    suspend fun updateProfile(user: User) = writeUserProfile(user)

    suspend fun updateAvatar(newAvatarUrl: String) {
        getUserSync()?.let { updateProfile(it.copy(avatarUrl = newAvatarUrl)) }
    }

    // Tournaments
    /** Serialises the merges of the tournament sources, which each listener starts on its own. */
    internal val tournamentSyncMutex = Mutex()
    /** Set once a merged tournament list has been written, so the home list can tell loading from empty. */
    val _tournamentsSynced = MutableStateFlow(false)
    @OptIn(ExperimentalCoroutinesApi::class)
    val myTickets: Flow<List<TournamentParticipant>> = user.transformLatest { emitMyTickets(this@PlatformRepository, it) }
    @OptIn(ExperimentalCoroutinesApi::class)
    val recentSearches: Flow<List<SearchHistory>> = user.transformLatest { emitRecentSearches(this@PlatformRepository, it) }

    /** The stored tournament with this id, re-emitted on each change of the table; null while there is none. */
    fun getTournamentById(id: String): Flow<Tournament?> = TournamentByIdFlow(tournaments, id)
    // Wallet
    internal val firestoreUserSyncManager: FirestoreUserSyncManager? = FirestoreUserSyncManager(firestore)

    // Notifications, banners, leaderboard, missions
    internal val noticeMarksChanged = MutableStateFlow(0)
    val notifications: Flow<List<AppNotification>> = withNoticeMarks(db.appNotificationDao().getAllNotifications())
    val banners: Flow<List<com.example.data.model.Banner>> = db.bannerDao().getAllBanners()
    val leaderboard: Flow<List<com.example.data.model.LeaderboardPlayer>> = db.leaderboardDao().getLeaderboard()
    val missions: Flow<List<com.example.data.model.Mission>> = db.missionDao().getAllMissions()

    companion object {
        const val GUEST_UID_PREFIX = "guest_"
        private const val FETCH_INTERVAL_MS = 30_000L

        /** Today's date in India Standard Time, as the daily check-in stores it (yyyy-MM-dd). */
        fun getTodayIstDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("Asia/Kolkata")
        }.format(Date())
    }
}
