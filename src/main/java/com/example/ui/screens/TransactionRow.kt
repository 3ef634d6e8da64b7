/*
 * One wallet transaction: its detail (or type), date and status, and the amount signed by
 * isPositive, green for money in and red for money out; a pending or rejected transaction says so.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Transaction
import com.example.ui.theme.CardShape24
import com.example.ui.theme.Gold
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.NeonRed
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun TransactionRow(tx: Transaction) {
    val amountColor = if (tx.isPositive) NeonGreen else NeonRed
    val sign = if (tx.isPositive) "+" else "-"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, CardShape24)
            .padding(16.dp)
            .testTag("transaction_${tx.id}"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Column(Modifier.weight(1f)) {
            Text(
                text = tx.detail.ifBlank { tx.type.replace('_', ' ') },
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(Date(tx.timestamp)),
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(
                text = "$sign₹${String.format(Locale.US, "%.2f", tx.amount)}",
                color = amountColor,
                fontWeight = FontWeight.Bold
            )
            if (tx.status != "SUCCESS") {
                Text(
                    text = tx.status,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (tx.status == "PENDING") Gold else NeonRed
                )
            }
        }
    }
}
