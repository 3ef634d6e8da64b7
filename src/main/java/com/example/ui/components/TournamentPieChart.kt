/*
 * Shows how a tournament's prize pool is split, as an animated donut ring with a legend beside it.
 * The tournament's pool, slot count and kill bounty become a capped bounty pool and a ranked pool.
 * The ranked pool is split 50/30/20 among the top three places. These shares become a remembered
 * list of slices, and both the Canvas arcs and the legend rows iterate that list in the same
 * order. A single animated multiplier grows every arc from 0 to full size on first composition.
 */
package com.example.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.Tournament

@Composable
fun TournamentPrizePieChart(
    tournament: Tournament,
    modifier: Modifier = Modifier,
    chartSize: Dp = 128.dp,
    strokeWidth: Dp = 14.dp
) {
    // A background luminance below 0.5 counts as a dark theme, and every text and ring colour
    // below is chosen from that one flag.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val textColor = if (isDark) Color.White else Color(0xFF0F172A)
    val mutedTextColor = if (isDark) Color(0xFFA1A1AA) else Color(0xFF64748B)
    val secondaryTextColor = if (isDark) Color(0xFFE4E4E7) else Color(0xFF334155)
    val ringBgColor = if (isDark) Color.White.copy(alpha = 0.06f) else Color(0xFF0F172A).copy(alpha = 0.08f)
    val footerDividerColor = if (isDark) Color.White.copy(alpha = 0.06f) else Color(0xFF0F172A).copy(alpha = 0.08f)

    // A negative pool is clamped to 0, which sends the slice builder into its zero-amount
    // placeholder branch.
    val totalPrize = tournament.prizePool.coerceAtLeast(0.0)
    // Clamping to at least 1 keeps maxSlots - 1 from going negative, so a one-slot tournament gets
    // no bounty total.
    val maxSlots = tournament.maxSlots.coerceAtLeast(1)
    val bountyPerKill = tournament.killBounty
    // The bounty total scales with maxSlots - 1: for example, 10 slots at 20 per kill gives 9 * 20
    // = 180.
    val rawKillBountyTotal = (maxSlots - 1).coerceAtLeast(0) * bountyPerKill
    // Kill bounties are capped at 45% of the total pool
    val killBountyPool = rawKillBountyTotal.coerceAtMost(totalPrize * 0.45)
    // The ranked pool is whatever the bounties leave: with a pool of 1000 and a 180 bounty it is
    // 820. With 100 per kill the raw 900 is capped to 450, leaving 550.
    val rankedPool = (totalPrize - killBountyPool).coerceAtLeast(0.0)

    // The keys cover every input that killBountyPool and rankedPool derive from, so the slices are
    // rebuilt only when those inputs change.
    val segments = remember(totalPrize, bountyPerKill, maxSlots) {
        // With no money to split, fixed 50/30/20 fractions with zero amounts still give the ring
        // something to draw, and the legend shows these fractions as percentages.
        if (totalPrize <= 0.0) {
            listOf(
                PrizeDistributionSlice("1st Place", 0.0, 0.5f, Color(0xFFF59E0B)),
                PrizeDistributionSlice("2nd Place", 0.0, 0.3f, Color(0xFF10B981)),
                PrizeDistributionSlice("3rd Place", 0.0, 0.2f, Color(0xFF6366F1))
            )
        } else {
            // Continuing the 1000/180 example, these amounts are 410, 246 and 164.
            val firstPrize = rankedPool * 0.50
            val secondPrize = rankedPool * 0.30
            val thirdPrize = rankedPool * 0.20

            val combined = mutableListOf<PrizeDistributionSlice>()
            combined.add(
                PrizeDistributionSlice(
                    label = "1st Place",
                    amount = firstPrize,
                    percentage = (firstPrize / totalPrize).toFloat(),
                    color = Color(0xFFF59E0B)
                )
            )
            combined.add(
                PrizeDistributionSlice(
                    label = "2nd Place",
                    amount = secondPrize,
                    percentage = (secondPrize / totalPrize).toFloat(),
                    color = Color(0xFF10B981)
                )
            )
            combined.add(
                PrizeDistributionSlice(
                    label = "3rd Place",
                    amount = thirdPrize,
                    percentage = (thirdPrize / totalPrize).toFloat(),
                    color = Color(0xFF6366F1)
                )
            )

            // The bounty slice is added only when positive, so a zero bounty leaves just the three
            // place slices.
            if (killBountyPool > 0.0) {
                combined.add(
                    PrizeDistributionSlice(
                        label = "Kill Bounties",
                        amount = killBountyPool,
                        percentage = (killBountyPool / totalPrize).toFloat(),
                        color = Color(0xFFEC4899)
                    )
                )
            }
            combined
        }
    }

    // The flag starts false, so the first frame draws no arcs, and the effect below flips it to
    // start the 0-to-1 sweep.
    var animationPlayed by remember { mutableStateOf(false) }
    val sweepMultiplier by animateFloatAsState(
        targetValue = if (animationPlayed) 1f else 0f,
        animationSpec = tween(durationMillis = 850, delayMillis = 0, easing = FastOutSlowInEasing),
        label = "pie_sweep"
    )

    // The Unit key runs this once each time the chart enters composition, so later slice changes
    // redraw the ring at full size without replaying the sweep.
    LaunchedEffect(Unit) {
        animationPlayed = true
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Prize Pool Breakdown",
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Black
            )
            Text(
                text = "Total VT ${totalPrize.toInt()}",
                color = if (isDark) Color(0xFFFBBF24) else Color(0xFFD97706),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(Modifier.height(16.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Proportional donut pie visualization
            Box(
                modifier = Modifier.size(chartSize),
                contentAlignment = Alignment.Center
            ) {
                // Stroked arcs are centred on the canvas oval, so half the stroke spills outside
                // the canvas. Shrinking the canvas by the full stroke width keeps the ring inside
                // the chartSize box.
                Canvas(modifier = Modifier.size(chartSize - strokeWidth)) {
                    val strokePx = strokeWidth.toPx()

                    // Background ring
                    drawArc(
                        color = ringBgColor,
                        startAngle = 0f,
                        sweepAngle = 360f,
                        useCenter = false,
                        style = Stroke(width = strokePx)
                    )

                    // An angle of -90 is twelve o'clock, and slices are laid out clockwise from
                    // there in list order.
                    var currentSweep = -90f
                    segments.forEach { segment ->
                        val targetSweep = segment.percentage * 360f * sweepMultiplier
                        // Slices under 1.5 degrees, including every slice at the start of the
                        // animation, are not drawn but still advance the running angle.
                        if (targetSweep > 1.5f) {
                            // Leave a 2-degree gap on each side of the segment
                            val drawSweep = (targetSweep - 4f).coerceAtLeast(1f)
                            drawArc(
                                color = segment.color,
                                startAngle = currentSweep + 2f,
                                sweepAngle = drawSweep,
                                useCenter = false,
                                style = Stroke(width = strokePx, cap = StrokeCap.Round)
                            )
                        }
                        // The angle advances by the full proportional sweep, not the shortened
                        // one, so slice boundaries stay at their true proportions while every
                        // slice grows together during the animation.
                        currentSweep += targetSweep
                    }
                }

                // Center text displaying overall pool values
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "TOTAL",
                        color = mutedTextColor,
                        fontSize = 8.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.8.sp
                    )
                    // toInt truncates, so a pool of 999.9 is shown as 999.
                    Text(
                        text = "VT ${totalPrize.toInt()}",
                        color = textColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }

            // Legend
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Legend rows follow the same list order as the ring, so they read top to bottom
                // in clockwise order from twelve o'clock.
                segments.forEach { segment ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Color indicator dot
                            Box(
                                modifier = Modifier
                                    .size(8.dp)
                                    .clip(CircleShape)
                                    .background(segment.color)
                            )
                            Text(
                                text = segment.label,
                                color = secondaryTextColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                        // Real amounts are shown when there is a pool. The placeholder case shows
                        // the fixed fractions instead: 0.5f times 100 gives 50%.
                        Text(
                            text = if (totalPrize > 0.0) {
                                "VT ${segment.amount.toInt()}"
                            } else {
                                "${(segment.percentage * 100f).toInt()}%"
                            },
                            color = textColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                }
            }
        }

        // The divider's top padding separates it from the chart row; its colour follows the same
        // dark-theme flag as the ring background.
        HorizontalDivider(
            modifier = Modifier.padding(top = 18.dp),
            thickness = 1.dp,
            color = footerDividerColor
        )
    }
}
