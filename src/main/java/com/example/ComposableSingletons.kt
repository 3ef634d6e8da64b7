/*
 * Holds ready-made composable lambdas for the main activity's dialogs, buttons and screen slots,
 * so call sites pass a stored value instead of writing a new lambda inline. Each value is created
 * once, when the nested object is first used, and then reused, so Compose receives the same lambda
 * reference every time. Lambdas with a RowScope receiver fit Row-based content slots such as
 * button bodies. The plain ones fill title, icon or screen slots. None take parameters, so any
 * change to wording, color or size is made here and affects every caller.
 */
package com.example

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.components.GenericScreenSkeleton
import com.example.ui.components.HomeScreenSkeleton
import com.example.ui.components.LeaderboardScreenSkeleton
import com.example.ui.components.MatchesScreenSkeleton
import com.example.ui.components.NotificationCenterSkeleton
import com.example.ui.components.ProfileScreenSkeleton
import com.example.ui.components.SettingsScreenSkeleton
import com.example.ui.components.TournamentDetailsSkeleton
import com.example.ui.components.WalletScreenSkeleton

object ComposableSingletons {
    // Shared composable lambdas used by MainActivity
    object MainActivityLambdas {
        /**
         * A bold "OK" label in the default text color, for a confirming button's content slot.
         */
        internal val okButtonContent: @Composable (RowScope.() -> Unit) = {
            Text("OK", fontWeight = FontWeight.Bold)
        }
        /**
         * A bold error-dialog title drawn in white rather than the theme's text color, so it stays
         * readable only on a dark container.
         */
        internal val firebaseErrorTitle: @Composable (() -> Unit) = {
            Text("Firebase Backend Error", color = Color.White, fontWeight = FontWeight.Bold)
        }
        /**
         * Each screen value below only calls a skeleton composable and passes nothing from the
         * caller.
         */
        internal val homeScreenSkeleton: @Composable (() -> Unit) = {
            HomeScreenSkeleton()
        }
        internal val matchesScreenSkeleton: @Composable (() -> Unit) = {
            MatchesScreenSkeleton()
        }
        internal val leaderboardScreenSkeleton: @Composable (() -> Unit) = {
            LeaderboardScreenSkeleton()
        }
        internal val walletScreenSkeleton: @Composable (() -> Unit) = {
            WalletScreenSkeleton()
        }
        internal val profileScreenSkeleton: @Composable (() -> Unit) = {
            ProfileScreenSkeleton()
        }
        /**
         * Screens without their own skeleton reuse the generic skeleton with a fixed title string.
         */
        internal val customerSupportScreen: @Composable (() -> Unit) = {
            GenericScreenSkeleton("Customer Support")
        }
        internal val tournamentDetailsSkeleton: @Composable (() -> Unit) = {
            TournamentDetailsSkeleton()
        }
        internal val notificationCenterSkeleton: @Composable (() -> Unit) = {
            NotificationCenterSkeleton()
        }
        internal val settingsScreenSkeleton: @Composable (() -> Unit) = {
            SettingsScreenSkeleton()
        }
        internal val liquidGlassSettingsScreen: @Composable (() -> Unit) = {
            GenericScreenSkeleton("Liquid Glass Settings")
        }
        internal val aboutScreen: @Composable (() -> Unit) = {
            GenericScreenSkeleton("About VeloRix")
        }
        internal val legalComplianceScreen: @Composable (() -> Unit) = {
            GenericScreenSkeleton("Legal & Compliance")
        }
        /**
         * A 16 dp close icon whose "Dismiss" content description is what accessibility services
         * read, since the icon has no text label.
         */
        internal val dismissIcon: @Composable (() -> Unit) = {
            Icon(
                Icons.Default.Close,
                "Dismiss",
                Modifier.size(16.dp),
                tint = Color(0xFF78909C)
            )
        }
        /**
         * The icon's content description is null because the label beside it already names the
         * action. The 6 dp spacer separates the icon from the label inside the row.
         */
        internal val copyIdButtonContent: @Composable (RowScope.() -> Unit) = {
            Icon(
                Icons.Rounded.ContentCopy,
                null,
                Modifier.size(14.dp),
                tint = Color(0xFF00E5FF)
            )
            Spacer(Modifier.width(6.dp))
            Text("Copy ID & Pass", color = Color.White, fontSize = 12.sp)
        }
        /**
         * A bold black label that shows against whatever container color the enclosing button
         * supplies.
         */
        internal val openMatchButtonContent: @Composable (RowScope.() -> Unit) = {
            Text("Open Match", color = Color.Black, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}
