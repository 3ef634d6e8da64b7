/*
 * Loading placeholders: one skeleton per screen, shown by MainActivity's routes until the screen's
 * data and content are there, and a tournament card skeleton for list items. Each is a column of
 * plain grey blocks in the rough layout of its screen, without shimmer. Each screen skeleton tags
 * its root with its own name, so tests and the start-up launcher can tell which one shows.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One grey placeholder block; its size comes from [modifier]. */
@Composable
private fun SkeletonBlock(modifier: Modifier, shape: Shape = RoundedCornerShape(12.dp)) {
    Box(modifier.clip(shape).background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)))
}

/** A list row: a round avatar and two text lines. */
@Composable
private fun SkeletonRow() {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        SkeletonBlock(Modifier.size(40.dp), CircleShape)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            SkeletonBlock(Modifier.fillMaxWidth(0.6f).height(14.dp))
            SkeletonBlock(Modifier.fillMaxWidth(0.4f).height(10.dp))
        }
    }
}

/** The page frame every screen skeleton shares: below the status bar, padded, tagged with [tag]. */
@Composable
private fun SkeletonScreen(tag: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag(tag)
            .statusBarsPadding()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content,
    )
}

/** A tournament card: artwork, title and subtitle lines, and a row of info chips. */
@Composable
fun TournamentCardSkeleton() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.04f))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        SkeletonBlock(Modifier.fillMaxWidth().height(120.dp), RoundedCornerShape(16.dp))
        SkeletonBlock(Modifier.fillMaxWidth(0.7f).height(16.dp))
        SkeletonBlock(Modifier.fillMaxWidth(0.5f).height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            repeat(3) { SkeletonBlock(Modifier.width(64.dp).height(24.dp), CircleShape) }
        }
    }
}

@Composable
fun HomeScreenSkeleton() = SkeletonScreen("HomeScreenSkeleton") {
    Row(verticalAlignment = Alignment.CenterVertically) {
        SkeletonBlock(Modifier.weight(1f).height(28.dp))
        Spacer(Modifier.width(48.dp))
        SkeletonBlock(Modifier.size(40.dp), CircleShape)
    }
    SkeletonBlock(Modifier.fillMaxWidth().height(48.dp), CircleShape)
    SkeletonBlock(Modifier.fillMaxWidth().height(160.dp), RoundedCornerShape(24.dp))
    repeat(2) { TournamentCardSkeleton() }
}

@Composable
fun MatchesScreenSkeleton() = SkeletonScreen("MatchesScreenSkeleton") {
    SkeletonBlock(Modifier.fillMaxWidth(0.5f).height(28.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        repeat(2) { SkeletonBlock(Modifier.weight(1f).height(40.dp), CircleShape) }
    }
    repeat(3) { TournamentCardSkeleton() }
}

@Composable
fun LeaderboardScreenSkeleton() = SkeletonScreen("LeaderboardScreenSkeleton") {
    SkeletonBlock(Modifier.fillMaxWidth(0.5f).height(28.dp))
    // The podium: second, first and third place.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        for (h in listOf(110, 140, 90)) SkeletonBlock(Modifier.weight(1f).height(h.dp))
    }
    repeat(5) { SkeletonRow() }
}

@Composable
fun WalletScreenSkeleton() = SkeletonScreen("WalletScreenSkeleton") {
    SkeletonBlock(Modifier.fillMaxWidth().height(140.dp), RoundedCornerShape(24.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        repeat(2) { SkeletonBlock(Modifier.weight(1f).height(48.dp), CircleShape) }
    }
    repeat(4) { SkeletonRow() }
}

@Composable
fun ProfileScreenSkeleton() = SkeletonScreen("ProfileScreenSkeleton") {
    SkeletonBlock(Modifier.size(88.dp).align(Alignment.CenterHorizontally), CircleShape)
    SkeletonBlock(Modifier.fillMaxWidth(0.5f).height(20.dp).align(Alignment.CenterHorizontally))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        repeat(3) { SkeletonBlock(Modifier.weight(1f).height(64.dp)) }
    }
    repeat(3) { SkeletonRow() }
}

@Composable
fun TournamentDetailsSkeleton() = SkeletonScreen("TournamentDetailsSkeleton") {
    SkeletonBlock(Modifier.fillMaxWidth().height(200.dp), RoundedCornerShape(24.dp))
    SkeletonBlock(Modifier.fillMaxWidth(0.7f).height(24.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        repeat(3) { SkeletonBlock(Modifier.weight(1f).height(48.dp)) }
    }
    SkeletonBlock(Modifier.fillMaxWidth().height(120.dp))
    SkeletonBlock(Modifier.fillMaxWidth().height(52.dp), CircleShape)
}

@Composable
fun NotificationCenterSkeleton() = SkeletonScreen("NotificationCenterSkeleton") {
    SkeletonBlock(Modifier.fillMaxWidth(0.6f).height(28.dp))
    repeat(6) { SkeletonRow() }
}

@Composable
fun SettingsScreenSkeleton() = SkeletonScreen("SettingsScreenSkeleton") {
    SkeletonBlock(Modifier.fillMaxWidth(0.4f).height(28.dp))
    repeat(6) { SkeletonBlock(Modifier.fillMaxWidth().height(52.dp)) }
}

/** For screens without a skeleton of their own: the screen's [title] over plain blocks. */
@Composable
fun GenericScreenSkeleton(title: String) = SkeletonScreen("GenericScreenSkeleton") {
    Text(
        text = title,
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
    )
    repeat(4) { SkeletonBlock(Modifier.fillMaxWidth().height(72.dp)) }
}
