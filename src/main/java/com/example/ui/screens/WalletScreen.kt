/*
 * The wallet: the balance (rolling counter) and tokens with their conversion, an amount to add
 * through Razorpay Checkout or a UPI QR transfer, or to withdraw to a UPI id, and the user's
 * transactions, newest first, kept in sync by the repository's wallet listeners. The refresh
 * button fetches from the server again.
 */
package com.example.ui.screens

import android.app.Activity
import com.example.ui.components.stretchOverscroll
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.AnimatedRollingCounter
import com.example.ui.components.AnimatedFadeSlideText
import com.example.ui.components.GlassDialog
import com.example.ui.components.UpiPaymentQrDialog
import com.example.ui.theme.CardShape24
import com.example.ui.viewmodel.PlatformViewModel
import kotlinx.coroutines.launch

@Composable
fun WalletScreen(viewModel: PlatformViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val user by viewModel.repository.user.collectAsState(initial = null)
    // Read once per composition, so the list's count, keys and rows all come from the same list.
    val transactions = viewModel.walletTransactions.collectAsState().value
    var amountText by rememberSaveable { mutableStateOf("") }
    var upiPayment by remember { mutableStateOf<Pair<Double, String>?>(null) }
    var showWithdraw by remember { mutableStateOf(false) }
    val amount = amountText.toDoubleOrNull() ?: 0.0
    val itemContent = remember(transactions) { WalletItemContent(transactions) }

    LazyColumn(
        modifier = Modifier.fillMaxSize().statusBarsPadding().stretchOverscroll().testTag("WalletScreen"),
        contentPadding = PaddingValues(bottom = 120.dp)
    ) {
        item {
            Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Wallet", fontSize = 28.sp, fontWeight = FontWeight.Bold)
                IconButton(onClick = viewModel::refreshWallet) {
                    Icon(Icons.Default.Refresh, contentDescription = "Refresh wallet")
                }
            }
        }
        item {
            Column(
                Modifier.padding(horizontal = 16.dp).fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceVariant, CardShape24).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text("Available balance", color = MaterialTheme.colorScheme.onSurfaceVariant)
                AnimatedRollingCounter(targetValue = user?.balance ?: 0.0, prefix = "₹", fontSize = 34.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    AnimatedFadeSlideText("${user?.tokens ?: 0} tokens", modifier = Modifier.weight(1f).padding(top = 12.dp))
                    TextButton(onClick = { viewModel.convertTokens(user?.tokens ?: 0) }) { Text("Convert to balance") }
                }
            }
        }
        item {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = amountText,
                    onValueChange = { amountText = it.filter { c -> c.isDigit() || c == '.' }.take(8) },
                    label = { Text("Amount (₹)") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth().testTag("wallet_amount_field")
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(
                        onClick = { context.findActivity()?.let { viewModel.startRazorpayDeposit(it, amount) } },
                        modifier = Modifier.weight(1f)
                    ) { Text("Pay with Razorpay") }
                    OutlinedButton(
                        onClick = {
                            scope.launch {
                                val upiId = viewModel.depositUpiId()
                                when {
                                    upiId == null -> viewModel.showToast("UPI deposits are not available right now")
                                    amount < 1.0 -> viewModel.showToast("Enter an amount of at least ₹1")
                                    else -> upiPayment = amount to upiId
                                }
                            }
                        },
                        modifier = Modifier.weight(1f)
                    ) { Text("Pay by UPI QR") }
                }
                OutlinedButton(onClick = { showWithdraw = true }, modifier = Modifier.fillMaxWidth()) { Text("Withdraw") }
            }
        }
        item { Text("Transactions", Modifier.padding(16.dp), fontSize = 18.sp, fontWeight = FontWeight.Bold) }
        if (transactions.isEmpty()) {
            item { Text("No transactions yet", Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(transactions.size, key = { transactions[it].id }) { index -> itemContent(this, index) }
    }

    upiPayment?.let { (upiAmount, upiId) ->
        UpiPaymentQrDialog(
            amount = upiAmount,
            upiId = upiId,
            onPaymentSuccess = { paid, utr ->
                upiPayment = null
                viewModel.submitUpiDeposit(paid, utr)
            },
            onDismiss = { upiPayment = null }
        )
    }

    if (showWithdraw) {
        var payoutUpiId by remember { mutableStateOf("") }
        GlassDialog(
            title = "Withdraw ₹${amountText.ifBlank { "0" }}",
            onDismiss = { showWithdraw = false },
            onConfirm = {
                showWithdraw = false
                viewModel.requestWithdrawal(amount, payoutUpiId)
            },
            confirmEnabled = '@' in payoutUpiId
        ) {
            OutlinedTextField(
                value = payoutUpiId,
                onValueChange = { payoutUpiId = it.trim() },
                label = { Text("Your UPI ID") },
                singleLine = true,
                modifier = Modifier.testTag("withdraw_upi_field")
            )
        }
    }
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
