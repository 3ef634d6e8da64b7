/*
 * The sign-in screen the app shows while nobody is signed in: log in or register by e-mail or
 * phone (register takes a username and an optional referral code), Google sign-in through
 * MainActivity's account picker, or browsing as a guest. The view model checks the input.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.ui.viewmodel.PlatformViewModel

/** onGoogleSignIn asks MainActivity for a Google ID token; its argument runs when that fails. */
@Composable
fun AuthScreen(viewModel: PlatformViewModel, onGoogleSignIn: (onFallback: () -> Unit) -> Unit) {
    var registering by rememberSaveable { mutableStateOf(false) }
    var method by rememberSaveable { mutableStateOf("email") }
    var username by rememberSaveable { mutableStateOf("") }
    var identifier by rememberSaveable { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var referralCode by rememberSaveable { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    val done: (Boolean) -> Unit = { busy = false }
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 48.dp).testTag("AuthScreen"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(if (registering) "Create Account" else "Welcome Back", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Black)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(selected = method == "email", onClick = { method = "email" }, label = { Text("E-mail") })
            FilterChip(selected = method == "phone", onClick = { method = "phone" }, label = { Text("Phone") })
        }
        if (registering) {
            OutlinedTextField(username, { username = it }, Modifier.fillMaxWidth(), label = { Text("Username") }, singleLine = true)
        }
        OutlinedTextField(
            identifier, { identifier = it }, Modifier.fillMaxWidth(),
            label = { Text(if (method == "email") "E-mail" else "Phone number") }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = if (method == "email") KeyboardType.Email else KeyboardType.Phone),
        )
        OutlinedTextField(
            password, { password = it }, Modifier.fillMaxWidth(), label = { Text("Password") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        if (registering) {
            OutlinedTextField(referralCode, { referralCode = it }, Modifier.fillMaxWidth(), label = { Text("Referral code (optional)") }, singleLine = true)
        }
        Button(
            onClick = {
                busy = true
                if (registering) viewModel.registerUser(username, identifier, password, method, referralCode, done)
                else viewModel.login(method, identifier, password, done)
            },
            enabled = !busy,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(if (registering) "Register" else "Log In", fontWeight = FontWeight.Bold) }
        TextButton(onClick = { registering = !registering }, modifier = Modifier.fillMaxWidth()) {
            Text(if (registering) "Have an account? Log in" else "New here? Create an account")
        }
        OutlinedButton(
            onClick = { onGoogleSignIn { viewModel.showToast("Google sign-in is unavailable. Use e-mail or phone.") } },
            enabled = !busy,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Continue with Google") }
        TextButton(onClick = viewModel::continueAsGuest, modifier = Modifier.fillMaxWidth()) { Text("Continue as Guest") }
    }
}
