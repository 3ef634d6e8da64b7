/*
 * Legal & Compliance: a scrollable tab row of the LegalTab entries, each with its icon and title,
 * over the chosen tab's title, tag and summary. The header's back arrow returns to Settings.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.Routes
import com.example.ui.components.LegalTab

@Composable
fun LegalComplianceScreen(onNavigate: (String) -> Unit) {
    var selected by rememberSaveable { mutableStateOf(LegalTab.TERMS) }
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).statusBarsPadding()
            .padding(top = 8.dp).testTag("LegalComplianceScreen"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(Modifier.padding(horizontal = 16.dp)) { SettingsHeader("Legal & Compliance") { onNavigate(Routes.SETTINGS) } }
        ScrollableTabRow(selectedTabIndex = selected.ordinal, edgePadding = 16.dp) {
            LegalTab.entries.forEach { tab ->
                Tab(
                    selected = tab == selected,
                    onClick = { selected = tab },
                    text = { Text(tab.title, fontSize = 12.sp) },
                    icon = { Icon(painterResource(tab.iconRes), contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.Unspecified) },
                    modifier = Modifier.testTag("legal_tab_${tab.name}"),
                )
            }
        }
        Column(
            Modifier.padding(horizontal = 16.dp).fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp))
                .padding(16.dp).testTag("legal_page_${selected.name}"),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(selected.title, modifier = Modifier.weight(1f), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(selected.tag, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            Text(selected.summary, fontSize = 14.sp)
        }
    }
}

/** What each tab states, in short. */
private val LegalTab.summary: String
    get() = when (this) {
        LegalTab.TERMS -> "Joining a tournament means accepting its rules, entry fee and prize split as shown on its page. " +
            "An account is personal: one account per player."
        LegalTab.PRIVACY -> "Your profile, wallet and match records are kept only to run your account and tournaments. " +
            "Ask Customer Support for a copy of your data or for its deletion."
        LegalTab.DMCA -> "Report content that infringes your rights through Customer Support; it is removed once the report is verified."
        LegalTab.FAIR_PLAY -> "Hacks, teaming and account sharing lead to suspension or a ban. A suspended or banned player can appeal from the notice screen."
        LegalTab.REFUNDS -> "Deposits are credited once the payment is confirmed. A rejected withdrawal is refunded to your wallet."
        LegalTab.RESPONSIBLE -> "Paid tournaments are for players aged 18 and over. Play within your limits; " +
            "Customer Support can pause your account for a cooling-off period."
        LegalTab.LEGAL_STATUS -> "Tournaments are games of skill: results depend on the players' own play, not on chance."
    }
