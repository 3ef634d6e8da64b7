/*
 * The settings screen, reached from the home header: links to the liquid-glass settings, About,
 * Legal & Compliance and Customer Support, and a UPI QR card that draws the upi://pay link of the
 * UPI ID typed in (generateQrBitmapAsync, 420 px) for any UPI app to scan. SettingsHeader is the
 * title row with a back button that the settings sub-screens share.
 */
package com.example.ui.screens

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.Routes
import com.example.ui.viewmodel.PlatformViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A UPI ID (VPA): a handle, "@", and the bank or app's name. */
private val UPI_ID = Regex("^[A-Za-z0-9._-]{2,256}@[A-Za-z]{2,64}$")

@Composable
fun SettingsScreen(viewModel: PlatformViewModel, onNavigate: (String) -> Unit) {
    // The user may be null. Here it is used only for the payee name in the UPI link.
    val user by viewModel.repository.user.collectAsState(initial = null)
    // The typed UPI ID lives only in this composition and is not stored anywhere.
    var upiId by remember { mutableStateOf("") }
    val qrBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val context = LocalContext.current
    val isDarkTheme = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // The theme colors are turned into ARGB ints during composition, because the generator runs
    // off the main thread and cannot read the theme there.
    val qrBgColor = MaterialTheme.colorScheme.surface.toArgb()
    val qrModuleColor = MaterialTheme.colorScheme.onSurface.toArgb()
    // The text is trimmed, then the whole string must match. " ab@bank " passes as "ab@bank".
    // "a@bank" fails because the handle needs at least 2 characters, and "ab@bank1" fails because
    // the part after @ allows letters only.
    val validUpiId = upiId.trim().takeIf { UPI_ID.matches(it) }
    // Restarts, cancelling the previous run, only when the valid ID, the username or the theme
    // changes. Typing that keeps the input invalid does not relaunch it.
    LaunchedEffect(validUpiId, user?.username, isDarkTheme) {
        // Cleared first, so a QR for an earlier ID never shows while a new one is built or after
        // the input becomes invalid.
        qrBitmap.value = null
        if (validUpiId == null) return@LaunchedEffect
        // appendQueryParameter percent-encodes each value, so "ab@bank" is written as
        // pa=ab%40bank, and spaces in a username are escaped. A null or blank username falls back
        // to a fixed payee name, and the currency is always INR.
        val uri = Uri.Builder().scheme("upi").authority("pay")
            .appendQueryParameter("pa", validUpiId)
            .appendQueryParameter("pn", user?.username?.ifBlank { null } ?: "VeloRix Player")
            .appendQueryParameter("cu", "INR")
            .build().toString()
        // Generation runs on Dispatchers.Default inside the effect, with the theme colors as ints
        // and qrBitmap as the place for the result.
        withContext(Dispatchers.Default) { generateQrBitmapAsync(uri, context, isDarkTheme, qrBgColor, qrModuleColor, qrBitmap) }
    }

    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).verticalScroll(rememberScrollState())
            .statusBarsPadding().padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 180.dp).testTag("SettingsScreen"),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Back navigates to the HOME route by name instead of popping the back stack.
        SettingsHeader("Settings") { onNavigate(Routes.HOME) }
        SettingsLink("Liquid Glass", "Glass look of the ticket cards") { onNavigate(Routes.LIQUID_GLASS_SETTINGS) }
        SettingsLink("About VeloRix", "App name and version") { onNavigate(Routes.ABOUT) }
        SettingsLink("Legal & Compliance", "Terms, privacy, fair play, refunds") { onNavigate(Routes.LEGAL_COMPLIANCE) }
        SettingsLink("Customer Support", "Chat with the support assistant") { onNavigate(Routes.CUSTOMER_SUPPORT) }

        Column(
            Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp)).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("UPI QR", modifier = Modifier.fillMaxWidth(), fontWeight = FontWeight.Bold)
            // The field shows an error only when something is typed that does not match. An empty
            // field is not an error.
            OutlinedTextField(
                value = upiId,
                onValueChange = { upiId = it },
                modifier = Modifier.fillMaxWidth().testTag("settings_upi_field"),
                label = { Text("UPI ID") },
                placeholder = { Text("name@bank") },
                singleLine = true,
                isError = upiId.isNotBlank() && validUpiId == null,
            )
            // The image and hint appear only after generation has stored a bitmap.
            val bitmap = qrBitmap.value
            if (bitmap != null) {
                Image(bitmap.asImageBitmap(), contentDescription = "UPI QR code", modifier = Modifier.size(220.dp))
                Text("Any UPI app can scan it to pay $validUpiId.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }
        }
    }
}

/** The title row of the settings screens, with a back button. */
@Composable
internal fun SettingsHeader(title: String, onBack: () -> Unit) {
    // The settings sub-screens share this row, and each passes its own back action.
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        Text(title, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
    }
}

@Composable
private fun SettingsLink(title: String, subtitle: String, onClick: () -> Unit) {
    // The background is drawn before clickable and padding, so the whole rounded row, padding
    // included, is the touch target.
    Row(
        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted column takes the width left over after the trailing arrow icon.
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
    }
}
