/*
 * Holds fixed composable content for a tournament search and listing screen: search-field
 * placeholder and icons, a per-index loading card, an empty-list message, a task link label, a
 * close icon and a wallet label. Each piece is a val in a singleton object and captures no outside
 * state, so every read returns the same lambda instance.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.components.TournamentCardSkeleton

internal object HomeScreenLambdas {
    /**
     * Reads onSurfaceVariant from the theme each time it composes, so the hint follows theme
     * changes.
     */
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = "Search by title...",
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
    val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_untitledui_search),
            contentDescription = "Search",
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
    /**
     * Color.Unspecified leaves the vector's own colors untinted. No size modifier is set here,
     * unlike the 20dp search icon.
     */
    val voiceSearchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_iconsax_send),
            contentDescription = "Voice Search",
            tint = Color.Unspecified
        )
    }
    /**
     * The signature matches per-index lazy list content. The index is ignored, so a list of n
     * slots shows n identical skeleton cards.
     */
    val tournamentCardSkeletonItem: @Composable LazyItemScope.(Int) -> Unit = { _ ->
        TournamentCardSkeleton()
    }
    /**
     * Shown as a single lazy item when there are no matches. Content is centred horizontally and
     * stacked from the top, inside 40dp of vertical padding with no horizontal padding.
     */
    val noHostedMatchesItem: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Cursor icon
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_iconsax_cursor),
                contentDescription = "No matches",
                modifier = Modifier.size(50.dp),
                tint = Color.Unspecified
            )
            
            // The gaps are 12dp between the icon and the title and 6dp between the title and the
            // hint, so the two texts read as one group.
            Spacer(modifier = Modifier.height(12.dp))
            
            Text(
                text = "NO HOSTED MATCHES AVAILABLE",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            
            Spacer(modifier = Modifier.height(6.dp))
            
            Text(
                text = "Data updates automatically. Please check back later.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp
            )
        }
    }
    /**
     * The RowScope receiver lets this fill any slot whose content is laid out in a row.
     */
    val goToTaskButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "GO TO TASK",
            color = MaterialTheme.colorScheme.primary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
    val clearSearchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close",
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
    /**
     * An inner Row keeps the text and icon centred as one unit, whatever arrangement the outer
     * RowScope uses.
     */
    val walletButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The same explicit color is set on this text and on the icon below, so both parts of
            // the label match.
            Text(
                text = "Wallet",
                color = Color(0xFF0A0D14),
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold
            )
            // 8dp separates the label from its 16dp icon.
            Spacer(modifier = Modifier.width(8.dp))
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_maximize_redirect),
                contentDescription = "Open Wallet",
                modifier = Modifier.size(16.dp),
                tint = Color(0xFF0A0D14)
            )
        }
    }
}
