/*
 * The app's only activity. It sets the content in MyApplicationTheme and hosts the navigation: a
 * route name in AppNavState picks what the content area shows, and the LiquidGlassDock at the
 * bottom switches between home, matches, wallet and profile. Each route shows its skeleton from
 * ComposableSingletons.MainActivityLambdas until the data its screen shows has been read. The
 * content is the haze source behind the dock, and a BottomFadeScrim fades it out under the dock.
 * The home-screen widget opens the activity with a "tournamentId" extra, which opens that
 * tournament's details. Before the app, AccountGate shows the auth screen while nobody is signed
 * in (Google sign-in takes its ID token from the account picker here), and the maintenance,
 * force-update, banned and suspended screens when they apply.
 */
package com.example

import android.content.Intent
import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import com.example.data.model.AppNotification
import com.example.data.repository.ROOM_CREDENTIALS_NOTICE
import com.example.ui.components.FatalCrashDialog
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import com.example.ui.components.BottomFadeScrim
import com.example.ui.components.LiquidGlassDock
import com.example.ui.screens.CustomerSupportScreen
import com.example.ui.screens.AccountGate
import com.example.ui.screens.ProfileScreen
import com.example.ui.screens.SlotPickerHost
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.MatchesScreen
import com.example.ui.screens.TournamentDetailsScreen
import com.example.ui.screens.TournamentMiniPlayerHost
import com.example.ui.screens.SettingsScreen
import com.example.ui.screens.LiquidGlassSettingsScreen
import com.example.ui.screens.AboutScreen
import com.example.ui.screens.LegalComplianceScreen
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.PlatformViewModel
import com.google.android.libraries.identity.googleid.GoogleIdTokenPicker
import com.example.ui.screens.WalletScreen
import com.example.util.RazorpayCheckoutManager
import com.example.util.handlePaymentSuccess
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.haze
import kotlinx.coroutines.launch

/** Route names. The dock reports home, matches, wallet and profile under these names. */
object Routes {
    const val HOME = "home"
    const val MATCHES = "matches"
    const val LEADERBOARD = "leaderboard"
    const val WALLET = "wallet"
    const val PROFILE = "profile"
    const val CUSTOMER_SUPPORT = "customer_support"
    const val TOURNAMENT_DETAILS = "tournament_details"
    const val NOTIFICATION_CENTER = "notification_center"
    const val SETTINGS = "settings"
    const val LIQUID_GLASS_SETTINGS = "liquid_glass_settings"
    const val ABOUT = "about"
    const val LEGAL_COMPLIANCE = "legal_compliance"
}

/** The route that shows, and the tournament the details route shows. */
@Stable
class AppNavState {
    var route by mutableStateOf(Routes.HOME)
    var tournamentId by mutableStateOf<String?>(null)

    fun navigate(to: String) {
        route = to
    }

    fun openTournament(id: String) {
        tournamentId = id
        route = Routes.TOURNAMENT_DETAILS
    }
}

class MainActivity : ComponentActivity(), PaymentResultWithDataListener {

    internal val nav = AppNavState()
    internal val viewModel: PlatformViewModel by viewModels()
    /** The error CrashRecovery reopened the app with, until the user returns home. */
    internal var fatalCrash by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        if (savedInstanceState != null) {
            nav.route = savedInstanceState.getString(KEY_ROUTE) ?: Routes.HOME
            nav.tournamentId = savedInstanceState.getString(KEY_TOURNAMENT_ID)
        } else {
            // Only on a fresh start: a recreated activity keeps the route the user was on.
            openWidgetTournament(intent)
            fatalCrash = intent.getStringExtra(EXTRA_FATAL_CRASH)
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.toastMessage.collect { Toast.makeText(this@MainActivity, it, Toast.LENGTH_SHORT).show() }
            }
        }
        setContent {
            MyApplicationTheme {
                AppRoot(nav, viewModel, ::signInWithGoogle)
                viewModel.backendError.collectAsState().value?.let { BackendErrorDialog(it) { viewModel._backendError.value = null } }
                fatalCrash?.let { report ->
                    FatalCrashDialog(
                        report.lineSequence().first(),
                        onCopyCode = { copyToClipboard("Crash code", report) },
                        onSafeReturn = { fatalCrash = null; nav.navigate(Routes.HOME) }
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openWidgetTournament(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_ROUTE, nav.route)
        outState.putString(KEY_TOURNAMENT_ID, nav.tournamentId)
    }

    // Razorpay Checkout reports here; a success counts only once it is verified and captured.
    override fun onPaymentSuccess(paymentId: String?, data: PaymentData?) {
        lifecycleScope.launch { RazorpayCheckoutManager.handlePaymentSuccess(this@MainActivity, paymentId, data ?: PaymentData()) }
    }

    override fun onPaymentError(code: Int, response: String?, data: PaymentData?) =
        RazorpayCheckoutManager.handlePaymentError(this, code, response)

    private fun copyToClipboard(label: String, text: String) {
        getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText(label, text))
    }

    /** The widget's tap carries the id of the match it shows; open that tournament. */
    private fun openWidgetTournament(intent: Intent?) {
        val id = intent?.getStringExtra(EXTRA_TOURNAMENT_ID)
        if (!id.isNullOrBlank()) nav.openTournament(id)
    }

    /** The Google account picker gives an ID token for the account picked; the view model signs in with it. */
    private fun signInWithGoogle(onFallback: () -> Unit) {
        lifecycleScope.launch {
            viewModel.loginWithGoogle(GoogleIdTokenPicker.requestIdToken(this@MainActivity, getString(R.string.default_web_client_id)), onFallback)
        }
    }

    companion object {
        /** The extra that VeloRixHyperOSWidgetProvider puts on its launch intent. */
        const val EXTRA_TOURNAMENT_ID = "tournamentId"
        /** The stack trace CrashRecovery reopens the activity with. */
        const val EXTRA_FATAL_CRASH = "fatalCrash"
        private const val KEY_ROUTE = "route"
        private const val KEY_TOURNAMENT_ID = "tournamentId"
    }
}

/** The app's frame: the route's content, the scrim and the dock over it; or what stands before the app. */
@Composable
fun AppRoot(nav: AppNavState, viewModel: PlatformViewModel, onGoogleSignIn: (onFallback: () -> Unit) -> Unit = {}) {
    if (AccountGate(viewModel, onGoogleSignIn)) return
    val context = LocalContext.current
    viewModel.notifications.collectAsState(emptyList()).value
        .firstOrNull { it.type == ROOM_CREDENTIALS_NOTICE && !it.isRead }
        ?.let { notice ->
            RoomCredentialsPrompt(
                notice,
                onDismiss = { viewModel.markNotificationAsRead(notice.id) },
                onCopy = {
                    context.getSystemService(ClipboardManager::class.java)
                        .setPrimaryClip(ClipData.newPlainText("Room", "Room ID: ${notice.roomId}\nPassword: ${notice.roomPassword}"))
                    viewModel.showToast("Room ID & password copied")
                    viewModel.markNotificationAsRead(notice.id)
                },
                onOpen = {
                    viewModel.markNotificationAsRead(notice.id)
                    nav.openTournament(notice.tournamentId)
                }
            )
        }
    val hazeState = remember { HazeState() }
    // Back from any other route returns home; on home it leaves the app as usual.
    BackHandler(enabled = nav.route != Routes.HOME) { nav.navigate(Routes.HOME) }
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Box(Modifier.fillMaxSize().haze(hazeState, HazeStyle(Color.White.copy(alpha = 0.05f), 24.dp, 0.02f))) {
            RouteContent(nav, viewModel)
        }
        BottomFadeScrim(
            modifier = Modifier.align(Alignment.BottomCenter),
            miniPlayerVisible = viewModel.miniPlayerTournaments.collectAsState().value.isNotEmpty(),
            color = MaterialTheme.colorScheme.background,
        )
        TournamentMiniPlayerHost(viewModel, hazeState, nav::openTournament, Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 84.dp))
        LiquidGlassDock(
            currentTab = nav.route,
            onTabSelected = nav::navigate,
            hazeState = hazeState,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
        SlotPickerHost(viewModel, nav::navigate)
    }
}

/**
 * What each route shows: its skeleton until the data its screen shows has been read (the stored
 * tournaments or their first sync, the leaderboard, the notices, else the stored user), then the
 * screen. The details screen shows its own until its tournament is read.
 */
@Composable
private fun RouteContent(nav: AppNavState, viewModel: PlatformViewModel) = with(ComposableSingletons.MainActivityLambdas) {
    val userRead = viewModel.repository.user.answered { it != null }
    @Composable
    fun tournamentsRead() = viewModel.tournamentsSynced.collectAsState().value || viewModel.repository.tournaments.answered { it.isNotEmpty() }
    when (nav.route) {
        Routes.MATCHES -> Ready(tournamentsRead(), matchesScreenSkeleton) { MatchesScreen(viewModel, nav::openTournament) }
        Routes.LEADERBOARD -> Ready(viewModel.leaderboard.answered(), leaderboardScreenSkeleton) {
            com.example.ui.screens.LeaderboardScreen(viewModel, onNavigateBack = { nav.navigate(Routes.HOME) })
        }
        Routes.WALLET -> Ready(userRead, walletScreenSkeleton) { WalletScreen(viewModel) }
        Routes.PROFILE -> Ready(userRead, profileScreenSkeleton) { ProfileScreen(viewModel) }
        Routes.CUSTOMER_SUPPORT -> Ready(userRead, customerSupportScreen) { CustomerSupportScreen(viewModel) }
        Routes.TOURNAMENT_DETAILS -> TournamentDetailsScreen(viewModel, nav.tournamentId) { nav.navigate(Routes.HOME) }
        Routes.NOTIFICATION_CENTER -> Ready(viewModel.notifications.answered(), notificationCenterSkeleton) {
            com.example.ui.screens.NotificationCenterScreen(viewModel, { nav.navigate(Routes.HOME) }, { id -> if (!id.isNullOrBlank()) nav.openTournament(id) })
        }
        Routes.SETTINGS -> Ready(userRead, settingsScreenSkeleton) { SettingsScreen(viewModel, nav::navigate) }
        Routes.LIQUID_GLASS_SETTINGS -> Ready(userRead, liquidGlassSettingsScreen) { LiquidGlassSettingsScreen(viewModel, nav::navigate) }
        Routes.ABOUT -> Ready(userRead, aboutScreen) { AboutScreen(viewModel, nav::navigate) }
        Routes.LEGAL_COMPLIANCE -> Ready(userRead, legalComplianceScreen) { LegalComplianceScreen(nav::navigate) }
        else -> Ready(tournamentsRead(), homeScreenSkeleton) {
            HomeScreen(
                viewModel, nav::openTournament, nav::navigate,
                bannerPager = { com.example.ui.screens.HomeBannerPager(viewModel, nav::openTournament) },
                missionsRow = {
                    com.example.ui.screens.HomeMissionsRow(
                        viewModel, { nav.navigate(Routes.WALLET) }, { nav.navigate(Routes.PROFILE) }, { nav.navigate(Routes.CUSTOMER_SUPPORT) }
                    )
                },
            )
        }
    }
}

@Composable
private fun Ready(ready: Boolean, skeleton: @Composable () -> Unit, screen: @Composable () -> Unit) = if (ready) screen() else skeleton()

/** Whether the flow has given a value that [ready] accepts. */
@Composable
private fun <T> Flow<T>.answered(ready: (T) -> Boolean = { true }): Boolean = remember(this) { map(ready) }.collectAsState(false).value

/** A server fetch failed. */
@Composable
private fun BackendErrorDialog(message: String, onDismiss: () -> Unit) = with(ComposableSingletons.MainActivityLambdas) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = okButtonContent) },
        title = firebaseErrorTitle,
        text = { Text(message, color = Color.White.copy(alpha = 0.8f)) },
        containerColor = Color(0xFF1F2937),
    )
}

/** A joined match's room opened: its credentials, to copy or to open the match with. */
@Composable
private fun RoomCredentialsPrompt(notice: AppNotification, onDismiss: () -> Unit, onCopy: () -> Unit, onOpen: () -> Unit) =
    with(ComposableSingletons.MainActivityLambdas) {
        AlertDialog(
            onDismissRequest = onDismiss,
            containerColor = Color(0xFF1F2937),
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(notice.title, color = Color.White, modifier = Modifier.weight(1f))
                    IconButton(onClick = onDismiss, content = dismissIcon)
                }
            },
            text = { Text("${notice.tournamentTitle}\nRoom ID: ${notice.roomId}\nPassword: ${notice.roomPassword}", color = Color.White) },
            confirmButton = { Button(onClick = onOpen, content = openMatchButtonContent) },
            dismissButton = { OutlinedButton(onClick = onCopy, content = copyIdButtonContent) },
        )
    }

