/*
 * The inside of one mission card on the home missions row: badge and category, title and
 * description, progress toward the target, and the one action the mission's state allows. A
 * claimed mission shows "CLAIMED"; a completed one (or today's daily check-in) shows the claim
 * button with its reward (MissionClaimAction, MissionRewardLabel); an unfinished one shows
 * "GO TO TASK", which leads to the screen where the task is done (MissionNavigationAction).
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Mission
import com.example.ui.theme.NeonGreen

@Composable
fun MissionCardContent(
    mission: Mission,
    haptic: HapticFeedback,
    onClaimMission: (Mission) -> Unit,
    onNavigateToWallet: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToSupport: () -> Unit,
    isDailyCheckIn: Boolean,
) {
    // Clamps the target to at least 1, so the progress fraction below never divides by zero and
    // the counter never reads "x/0". A target of 0 or -3 becomes 1.
    val target = mission.target.coerceAtLeast(1)
    // A claimed daily check-in always shows a full bar, whatever progress is stored. Every other
    // card clamps progress into 0..target: progress 7 with target 5 shows 5/5, and -2 shows 0/5.
    val progress = if (isDailyCheckIn && mission.isClaimed) target else mission.progress.coerceIn(0, target)
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // For the daily check-in the fixed label replaces the mission's own badge text.
            Text(
                if (isDailyCheckIn) "DAILY CHECK-IN" else mission.badge,
                color = MaterialTheme.colorScheme.primary,
                fontSize = 9.sp,
                fontWeight = FontWeight.Black,
                modifier = Modifier.clip(RoundedCornerShape(6.dp))
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f))
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            )
            // The weighted spacer takes all leftover width, which pushes the category to the right
            // edge.
            Spacer(Modifier.weight(1f))
            Text(mission.category, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 9.sp, fontWeight = FontWeight.Bold)
        }
        Text(mission.title, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(mission.description, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With the clamping above, the fraction stays within 0f..1f. For example, progress 3
            // with target 4 gives 0.75f. Integer values are converted to Float before dividing, so
            // the result is not truncated to 0.
            LinearProgressIndicator(
                progress = { progress.toFloat() / target },
                modifier = Modifier.weight(1f).height(4.dp).clip(RoundedCornerShape(2.dp)),
            )
            Spacer(Modifier.width(8.dp))
            // Shows the same clamped numbers the bar uses, so the text and the bar always agree.
            Text("$progress/$target", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
        }
        when {
            // Branches are tested in order, so the claimed state wins. A mission that is both
            // claimed and completed shows only the CLAIMED label, with no button.
            mission.isClaimed -> Text("CLAIMED", color = NeonGreen, fontSize = 10.sp, fontWeight = FontWeight.Black)
            // A daily check-in gets the claim button even when its progress is below target.
            mission.isCompleted || isDailyCheckIn -> {
                // Keyed on the mission, the haptic and the callback, so the Button gets the same
                // onClick instance across recompositions. A new instance is built only when one of
                // the three changes.
                val claim = remember(mission, haptic, onClaimMission) { MissionClaimAction(haptic, onClaimMission, mission) }
                val label = remember(mission) { MissionRewardLabel(mission) }
                // The label is invoked with the Button's RowScope as its receiver.
                Button(onClick = claim, modifier = Modifier.fillMaxWidth()) { label(this) }
            }
            else -> {
                // Rebuilt only when the mission, the haptic or one of the three navigation
                // callbacks changes.
                val goToTask = remember(mission, haptic, onNavigateToWallet, onNavigateToProfile, onNavigateToSupport) {
                    MissionNavigationAction(haptic, mission, onNavigateToWallet, onNavigateToProfile, onNavigateToSupport)
                }
                TextButton(onClick = goToTask, modifier = Modifier.fillMaxWidth(), content = HomeScreenLambdas.goToTaskButtonContent)
            }
        }
    }
}
