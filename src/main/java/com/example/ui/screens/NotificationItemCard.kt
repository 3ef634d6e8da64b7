/*
 * One notice of the notification center: an icon and category in the NotificationVisualConfig of
 * its type, the title and message, the time, an unread dot and a delete icon. A tap marks it read
 * and, when the notice is about a tournament, opens that tournament. Room credentials, when the
 * notice carries them, show with "Copy ID" and "Copy Pass" buttons.
 */
package com.example.ui.screens

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.AppNotification
import com.example.ui.theme.Gold
import com.example.ui.theme.NeonGreen

/** The look of a notice by its type; types are matched by the words they contain. */
internal fun notificationVisualConfig(type: String): NotificationVisualConfig {
    // Uppercasing makes the keyword match case-insensitive, so "room_details" and "Room" both hit
    // the first branch.
    val t = type.uppercase()
    // Branches are tested top to bottom and match substrings, so the first keyword found wins.
    // "MATCH_RESULT" gets the MATCH look, not ANNOUNCEMENT, and "WALLET_WIN" gets ANNOUNCEMENT
    // because WIN is checked before WALLET. A type with none of the keywords falls to the grey
    // UPDATE look.
    return when {
        "ROOM" in t || "CREDENTIAL" in t -> NotificationVisualConfig(Icons.Filled.Lock, accentColor = Color(0xFF00E5FF), categoryLabel = "ROOM DETAILS")
        "START" in t || "LIVE" in t || "MATCH" in t -> NotificationVisualConfig(Icons.Filled.PlayArrow, accentColor = Color(0xFFFF8A00), categoryLabel = "MATCH")
        "PRIZE" in t || "RESULT" in t || "WIN" in t -> NotificationVisualConfig(Icons.Filled.Star, accentColor = Gold, categoryLabel = "ANNOUNCEMENT")
        "REFERRAL" in t -> NotificationVisualConfig(Icons.Filled.AccountCircle, accentColor = NeonGreen, categoryLabel = "REFERRAL")
        "WALLET" in t || "DEPOSIT" in t || "WITHDRAW" in t -> NotificationVisualConfig(Icons.Filled.ShoppingCart, accentColor = Color(0xFF3291FF), categoryLabel = "WALLET")
        "MISSION" in t || "REWARD" in t -> NotificationVisualConfig(Icons.Filled.CheckCircle, accentColor = NeonGreen, categoryLabel = "REWARD")
        else -> NotificationVisualConfig(Icons.Filled.Notifications, accentColor = Color(0xFFA1A1AA), categoryLabel = "UPDATE")
    }
}

/**
 * onMarkRead and onDelete take no arguments, so the caller binds them to this notice. The card
 * only decides when to fire them.
 */
@Composable
fun NotificationItemCard(
    notification: AppNotification,
    onMarkRead: () -> Unit,
    onDelete: () -> Unit,
    onNavigateToTournament: (String?) -> Unit,
) {
    // Recomputed from the type string on every composition of the card.
    val visual = notificationVisualConfig(notification.type)
    val clipboard = LocalClipboardManager.current
    Card(
        modifier = Modifier.fillMaxWidth().testTag("notification_${notification.id}").clickable {
            // Every tap marks the notice read first. Navigation follows only when tournamentId is
            // not blank, so a notice without a tournament is just marked read and stays on this
            // screen.
            onMarkRead()
            if (notification.tournamentId.isNotBlank()) onNavigateToTournament(notification.tournamentId)
        },
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = if (notification.isRead) 0.3f else 0.7f)
        ),
    ) {
        Row(Modifier.padding(14.dp)) {
            // The icon circle uses the accent color at 15% alpha behind an icon tinted with the
            // full accent.
            Box(Modifier.size(36.dp).clip(CircleShape).background(visual.accentColor.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
                // A vector icon takes precedence over drawableRes. If neither is set, the circle
                // stays empty because the when has no else branch.
                when {
                    visual.icon != null -> Icon(visual.icon, null, Modifier.size(18.dp), tint = visual.accentColor)
                    visual.drawableRes != null -> Icon(painterResource(visual.drawableRes), null, Modifier.size(18.dp), tint = visual.accentColor)
                }
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(visual.categoryLabel, color = visual.accentColor, fontSize = 9.sp, fontWeight = FontWeight.Black)
                    Spacer(Modifier.width(6.dp))
                    // getRelativeTimeSpanString reads timestamp as epoch milliseconds and phrases
                    // it relative to the current time, e.g. "5 minutes ago". The text is computed
                    // only when the card recomposes, so it does not update on its own as time
                    // passes.
                    Text(
                        DateUtils.getRelativeTimeSpanString(notification.timestamp).toString(),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 9.sp
                    )
                    // The unread dot and its spacer appear only for unread notices and take the
                    // notice's accent color.
                    if (!notification.isRead) {
                        Spacer(Modifier.width(6.dp))
                        Box(Modifier.size(6.dp).clip(CircleShape).background(visual.accentColor).testTag("unread"))
                    }
                }
                // Unread titles are bold and read ones medium weight, matching the card's alpha
                // change.
                Text(
                    notification.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    fontWeight = if (notification.isRead) FontWeight.Medium else FontWeight.Bold
                )
                Text(notification.message, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                // The credentials block appears when either value is present. A missing value
                // prints as empty after its label, and both copy buttons are still shown.
                if (notification.roomId.isNotBlank() || notification.roomPassword.isNotBlank()) {
                    Text(
                        "Room ID: ${notification.roomId}   Pass: ${notification.roomPassword}",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Zero vertical padding keeps the two copy buttons compact inside the
                        // card's text column.
                        val padding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
                        // Copies the room ID exactly as stored, with nothing added.
                        OutlinedButton(
                            onClick = { clipboard.setText(AnnotatedString(notification.roomId)) },
                            contentPadding = padding,
                            content = NotificationCenterScreenLambdas.copyRoomIdButtonContent
                        )
                        OutlinedButton(
                            onClick = { clipboard.setText(AnnotatedString(notification.roomPassword)) },
                            contentPadding = padding,
                            content = NotificationCenterScreenLambdas.copyPasswordButtonContent
                        )
                    }
                }
            }
            // The delete button handles its own click, so deleting a notice does not also run the
            // card's mark-read and navigate handler.
            IconButton(onClick = onDelete, modifier = Modifier.size(28.dp), content = NotificationCenterScreenLambdas.deleteNotificationIcon)
        }
    }
}
