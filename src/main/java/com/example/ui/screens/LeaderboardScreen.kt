/*
 * The leaderboard: the players synced from the Realtime Database, in rank order. Each row shows
 * the rank (the top three in gold, silver and bronze), the avatar picture or the name's initial,
 * the name, the tokens and the total winnings. Back leaves the screen.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.LeaderboardPlayer
import com.example.ui.theme.Bronze
import com.example.ui.theme.Gold
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.Silver
import com.example.ui.viewmodel.PlatformViewModel

@Composable
fun LeaderboardScreen(viewModel: PlatformViewModel, onNavigateBack: () -> Unit) {
    val players by viewModel.leaderboard.collectAsState(initial = emptyList())
    Column(Modifier.fillMaxSize().statusBarsPadding().testTag("LeaderboardScreen")) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = MaterialTheme.colorScheme.onBackground)
            }
            Text("Leaderboard", color = MaterialTheme.colorScheme.onBackground, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        if (players.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No rankings yet", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
        } else {
            LazyColumn(
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 120.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(players, key = { it.rank }) { LeaderboardRow(it) }
            }
        }
    }
}

@Composable
private fun LeaderboardRow(player: LeaderboardPlayer) {
    val rankColor = when (player.rank) {
        1 -> Gold
        2 -> Silver
        3 -> Bronze
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }
    Row(
        Modifier.fillMaxWidth().testTag("leaderboard_row").clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("#${player.rank}", color = rankColor, fontSize = 14.sp, fontWeight = FontWeight.Black, modifier = Modifier.width(40.dp))
        Box(Modifier.size(36.dp).clip(CircleShape).background(rankColor.copy(alpha = 0.2f)), contentAlignment = Alignment.Center) {
            if (player.avatarUrl.isNotBlank()) {
                AsyncImage(model = player.avatarUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            } else {
                Text(player.username.take(1).uppercase(), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(player.username, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text("${player.tokens} tokens", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
        Text("₹${"%,.0f".format(player.totalWinnings)}", color = NeonGreen, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
