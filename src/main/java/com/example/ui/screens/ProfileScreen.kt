/*
 * The signed-in player's profile: avatar (preset or gallery photo, AvatarSelectionDialog), name and
 * contact, stats (wallet, tokens, matches, wins, kills, login streak), referral code, the edit
 * profile dialog, the player QR code (generatePlayerQrCode) and log out. A guest sees a way to
 * sign in instead of the account actions.
 */
package com.example.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.User
import com.example.ui.components.AvatarSelectionDialog
import com.example.ui.components.GlassBottomSheet
import com.example.ui.components.ProfileScreenSkeleton
import com.example.ui.components.UserAvatar
import com.example.ui.components.generatePlayerQrCode
import com.example.ui.viewmodel.PlatformViewModel
import com.example.util.SecurityInputValidator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@Composable
fun ProfileScreen(viewModel: PlatformViewModel) {
    // Until the user flow emits a non-null user, only the skeleton is drawn and the function
    // returns. This compiles only because the skeleton returns Unit like this function. Every
    // remember below runs after this return, so the dialog flags reset each time the user becomes
    // null and comes back.
    val user = viewModel.repository.user.collectAsState(initial = null).value ?: return ProfileScreenSkeleton()
    // Guest status is decided from the user's id alone, and it gates the avatar tap and the whole
    // account section.
    val guest = viewModel.repository.isGuestSessionUid(user.id)
    var editing by remember { mutableStateOf(false) }
    var choosingAvatar by remember { mutableStateOf(false) }
    var showQr by remember { mutableStateOf(false) }
    var confirmingLogout by remember { mutableStateOf(false) }
    // These are plain MutableState objects rather than delegated vars, because the objects
    // themselves are passed to generatePlayerQrCode.
    val qrBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val isGenerating = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Treats the theme as dark when the background's luminance is below 0.5. The QR generator
    // receives this flag.
    val isDarkTheme = MaterialTheme.colorScheme.background.luminance() < 0.5f
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).verticalScroll(rememberScrollState())
            .padding(start = 20.dp, end = 20.dp, top = 48.dp, bottom = 140.dp).testTag("ProfileScreen"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Avatar taps do nothing for guests, so the avatar dialog can only open for a signed-in
        // user.
        UserAvatar(user.avatarUrl, Modifier.clickable(enabled = !guest) { choosingAvatar = true }, size = 96.dp)
        Text(user.username, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Black)
        if (user.phoneOrEmail.isNotBlank()) Text(user.phoneOrEmail, color = MaterialTheme.colorScheme.onSurfaceVariant)
        if (user.bio.isNotBlank()) Text(user.bio)
        // A guest's only action calls logout, labelled as sign in. return@Column skips the stats
        // and account buttons, so none of the dialog flags below can be set by a guest.
        if (guest) {
            Text("Browsing as a guest", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Button(onClick = viewModel::logout, modifier = Modifier.fillMaxWidth()) { Text("Sign In or Register") }
            return@Column
        }
        // The balance is shown with two decimals, so 12.5 becomes ₹12.50.
        StatRow("Wallet" to "₹%.2f".format(user.balance), "Tokens" to "${user.tokens}", "Streak" to "${user.loginStreak}")
        StatRow("Matches" to "${user.matchesPlayed}", "Wins" to "${user.totalWins}", "Kills" to "${user.totalKills}")
        // A blank referral code shows as "-" so the cell is never empty.
        StatRow("Referral code" to user.referralCode.ifBlank { "-" }, "Referrals" to "${user.referralCount}")
        // The line appears if either value is set, and the missing one shows as "-".
        if (user.inGameName.isNotBlank() || user.freeFireId.isNotBlank()) {
            Text("IGN ${user.inGameName.ifBlank { "-" }}  ·  Game ID ${user.freeFireId.ifBlank { "-" }}")
        }
        OutlinedButton(onClick = { editing = true }, modifier = Modifier.fillMaxWidth()) { Text("Edit Profile") }
        // showQr and isGenerating are set before the launch, so the dialog opens straight into the
        // spinner. The payload is a JSON object with the keys uid, username, ign and gameId.
        // Generation runs on Dispatchers.Default in the composition's scope, so it is cancelled if
        // ProfileScreen leaves the composition.
        OutlinedButton(
            onClick = {
                showQr = true
                isGenerating.value = true
                val payload = JSONObject(mapOf("uid" to user.id, "username" to user.username, "ign" to user.inGameName, "gameId" to user.freeFireId)).toString()
                scope.launch(Dispatchers.Default) { generatePlayerQrCode(payload, context, isDarkTheme, qrBitmap, isGenerating) }
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Player QR Code") }
        // Log out only opens the confirm sheet. The real logout call is in the sheet's button.
        TextButton(onClick = { confirmingLogout = true }) { Text("Log Out", color = MaterialTheme.colorScheme.error) }
    }
    if (confirmingLogout) {
        GlassBottomSheet(onDismiss = { confirmingLogout = false }) {
            Text("Log out of ${user.username}?", color = Color.White, modifier = Modifier.padding(horizontal = 24.dp))
            // The sheet is closed first, then logout runs.
            Button(onClick = { confirmingLogout = false; viewModel.logout() }, modifier = Modifier.fillMaxWidth().padding(24.dp)) { Text("Confirm Log Out") }
        }
    }
    // The dialog gets the current user as a snapshot, and saving hands the edited copy to the view
    // model.
    if (editing) EditProfileDialog(user, onSave = viewModel::saveProfile, onDismiss = { editing = false })
    if (choosingAvatar) {
        AvatarSelectionDialog(user.id, user.avatarUrl, onSelectAvatar = viewModel::changeAvatar, onDismiss = { choosingAvatar = false })
    }
    // The QR dialog shows the bitmap that generatePlayerQrCode stores in qrBitmap.
    if (showQr) {
        AlertDialog(
            onDismissRequest = { showQr = false },
            title = { Text("Player QR Code") },
            text = {
                Box(Modifier.size(240.dp), contentAlignment = Alignment.Center) {
                    val bitmap = qrBitmap.value
                    // Shows the spinner while generation is flagged as running or while no bitmap
                    // exists yet, so a bitmap left from an earlier open is hidden during a new
                    // run.
                    if (isGenerating.value || bitmap == null) CircularProgressIndicator()
                    else Image(bitmap.asImageBitmap(), contentDescription = "Player QR code", modifier = Modifier.size(240.dp))
                }
            },
            confirmButton = { TextButton(onClick = { showQr = false }) { Text("Close") } },
        )
    }
}

/**
 * Each pair gets weight 1f, so two or three cells share the row width equally.
 */
@Composable
private fun StatRow(vararg stats: Pair<String, String>) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each pair destructures into label and value, and the value is drawn above its label.
        stats.forEach { (label, value) ->
            Column(
                Modifier.weight(1f).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(14.dp)).padding(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(value, fontWeight = FontWeight.Bold)
                Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

@Composable
private fun EditProfileDialog(user: User, onSave: (User) -> Unit, onDismiss: () -> Unit) {
    // The fields are seeded once from user when the dialog enters composition. remember has no
    // key, so later changes to user while the dialog is open do not reset what was typed.
    var username by remember { mutableStateOf(user.username) }
    var inGameName by remember { mutableStateOf(user.inGameName) }
    var freeFireId by remember { mutableStateOf(user.freeFireId) }
    var bio by remember { mutableStateOf(user.bio) }
    // Save sends user.copy with each field passed through sanitizeUserInput with a cap: 32 for the
    // two names, 20 for the game ID and 160 for the bio. All other fields keep the values they had
    // when the dialog opened. The button is disabled while the raw username is blank, and it
    // closes the dialog after onSave.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Edit Profile") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(username, { username = it }, label = { Text("Username") }, singleLine = true)
                OutlinedTextField(inGameName, { inGameName = it }, label = { Text("In-game name") }, singleLine = true)
                OutlinedTextField(freeFireId, { freeFireId = it }, label = { Text("Game ID") }, singleLine = true)
                // The bio field is the only one not limited to a single line.
                OutlinedTextField(bio, { bio = it }, label = { Text("Bio") })
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onSave(
                        user.copy(
                            username = SecurityInputValidator.sanitizeUserInput(username, 32),
                            inGameName = SecurityInputValidator.sanitizeUserInput(inGameName, 32),
                            freeFireId = SecurityInputValidator.sanitizeUserInput(freeFireId, 20),
                            bio = SecurityInputValidator.sanitizeUserInput(bio, 160),
                        )
                    )
                    onDismiss()
                },
                enabled = username.isNotBlank(),
            ) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
