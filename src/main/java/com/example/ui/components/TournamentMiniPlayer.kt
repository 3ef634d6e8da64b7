/*
 * Decides whether a joined tournament is close enough to its start to show a floating mini player,
 * and draws that player. The pure functions work from the tournament's status, its room ID and a
 * free-form start string. isPlayerJoinedForSpecificTournament checks the user and registration
 * first, then hands off to isTournamentWithinNextHour, which calls parseTournamentStartMillis when
 * no keyword or countdown matches. TournamentMiniPlayer runs the same time check itself. It then
 * switches between an expanded pill and a minimized circular orb through one saved isMinimized
 * flag. Drags and taps on either form flip that flag and fire the match-navigation callbacks.
 */
package com.example.ui.components

import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.Tournament
import com.example.util.rememberArtworkPalette
import dev.chrisbanes.haze.HazeState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Returns true when a joined tournament should show the mini player: it is
 * LIVE, has a room ID, or starts within the next hour. Completed and
 * cancelled tournaments never count.
 *
 * Order of checks:
 *  1. COMPLETED / CANCELLED status (case-insensitive) => false.
 *  2. LIVE status or a non-blank room ID => true.
 *  3. "live" / "starting soon" / "now" keywords in [Tournament.dateTimeStr] => true.
 *  4. "in Nm" countdown => true when 0..60 minutes remain.
 *  5. Parsed start time between 15 minutes ago and 60 minutes ahead => true.
 *  6. Anything else => false.
 */
fun isTournamentWithinNextHour(
    tournament: Tournament,
    nowMillis: Long = System.currentTimeMillis(),
): Boolean {
    // Unjoined tournaments are rejected before any status or time check, so even a LIVE tournament
    // the user has not joined returns false.
    if (!tournament.joined) return false
    val status = tournament.status
    // Status checks come before the LIVE and room ID checks, so a COMPLETED tournament that still
    // holds a room ID is hidden.
    if (status.equals("COMPLETED", ignoreCase = true)) return false
    if (status.equals("CANCELLED", ignoreCase = true)) return false
    // A LIVE tournament is always shown.
    if (status.equals("LIVE", ignoreCase = true)) return true
    // Room ID present → always show.
    if (tournament.roomId.isNotBlank()) return true

    // Lowercasing with Locale.US makes the keyword and countdown matching below independent of the
    // device's default locale.
    val txt = tournament.dateTimeStr.trim().lowercase(Locale.US)
    if (txt.isBlank()) return false

    // Pattern 1 – live keyword strings
    if (txt.contains("live") || txt.contains("starting soon") || txt.contains("now")) return true

    // Pattern 2 – English relative countdowns.
    // Supported variants: "in 5m", "in 10 m", "in 30m".
    val minutesRemaining = Regex("""in\s+(\d+)\s*m""").find(txt)
        ?.groupValues
        ?.getOrNull(1)
        ?.toIntOrNull()
    // Once a countdown is found its range decides the result and no timestamp parsing is tried.
    // For example, "in 45 m" gives 45 and returns true, while "in 90m" returns false. A number too
    // large for Int makes toIntOrNull return null, and the code falls through to absolute parsing.
    if (minutesRemaining != null) return minutesRemaining in 0..60

    // Pattern 3 – absolute timestamp parsing, with a 15-minute grace window
    // after the start moment has passed.
    val startMillis = parseTournamentStartMillis(tournament.dateTimeStr, nowMillis)
    if (startMillis != null) {
        // Integer division truncates toward zero, so the window is slightly wider than whole
        // minutes suggest. A start 15 minutes 59 seconds ago gives -15 and still passes. A start
        // 60 minutes 59 seconds ahead gives 60 and also passes. A start 20 minutes ago gives -20
        // and returns false.
        val diffMinutes = (startMillis - nowMillis) / 60_000L
        return diffMinutes in -15L..60L
    }

    // Pattern 4 – anything else => don't show.
    return false
}

/**
 * Parses the date/time strings that appear in tournament cards.
 *
 * Accepts:
 *   - "2026-06-30 20:00", "2026-06-30 08:00 PM"
 *   - "30 Jun 2026, 08:00 PM", "30/06/2026 20:00"
 *   - "30 Jun, 08:00 PM", "Jun 30 at 08:00 PM"   (year inferred from [nowMillis])
 *   - a bare time such as "8 PM", "tomorrow 8:00 PM" or "20:00", resolved
 *     against the day of [nowMillis]
 *
 * Returns null when no format or time token matches.
 */
fun parseTournamentStartMillis(
    dateTimeStr: String,
    nowMillis: Long = System.currentTimeMillis(),
): Long? {
    // Blank input returns null at once, and the caller then treats the tournament as not due.
    val text = dateTimeStr.trim()
    if (text.isBlank()) return null

    // Attempt explicit full-date parsing first (several formats).
    // The 12-hour form is tried before the 24-hour one, since a lenient
    // "HH:mm" would accept "08:00 PM" and ignore the PM marker.
    val absoluteFormats = listOf(
        "yyyy-MM-dd hh:mm a",
        "yyyy-MM-dd HH:mm",
        "dd MMM yyyy, hh:mm a",
        "dd MMM yyyy hh:mm a",
        "dd/MM/yyyy hh:mm a",
        "dd/MM/yyyy HH:mm",
    )
    // A fresh SimpleDateFormat is built for each attempt, and the first format that parses wins.
    // SimpleDateFormat.parse(String) throws ParseException when the text does not match, and the
    // catch turns that into "try the next format". The result uses the device's default time zone.
    for (fmt in absoluteFormats) {
        try {
            val sdf = SimpleDateFormat(fmt, Locale.US)
            sdf.isLenient = true
            sdf.parse(text)?.time?.let { return it }
        } catch (_: Exception) {
            // try next pattern
        }
    }

    // Normalise "@" / " at " separators and whitespace so the following
    // patterns can match.
    val normalized = text
        .replace("@", " ")
        .replace(" at ", " ", ignoreCase = true)
        .replace(Regex("\\s+"), " ")
        .trim()

    // Day/month without a year — year inferred from now.
    val year = Calendar.getInstance().apply { timeInMillis = nowMillis }.get(Calendar.YEAR)
    // Each year-less format has " yyyy" appended, and the year taken from nowMillis is appended to
    // the text. For example, "Jun 30 at 08:00 PM" becomes "Jun 30 08:00 PM" plus the year and
    // matches "MMM dd hh:mm a yyyy". A date already past this year therefore resolves to the past,
    // not to next year.
    for (fmt in listOf("dd MMM, hh:mm a", "dd MMM hh:mm a", "MMM dd, hh:mm a", "MMM dd hh:mm a")) {
        try {
            val sdf = SimpleDateFormat(fmt + " yyyy", Locale.US)
            sdf.isLenient = true
            sdf.parse("$normalized $year")?.time?.let { return it }
        } catch (_: Exception) {
            // try next pattern
        }
    }

    // "tomorrow 8:00 PM" / "today at 5:30 AM" — resolve relative to now.
    val isTomorrow = text.contains("tomorrow", ignoreCase = true)

    // Extract the first 12-hour time token: "08:00 PM", "5:30 AM", "8 PM".
    val timeMatch = Regex("""(\d{1,2})(?::(\d{2}))?\s*(AM|PM|am|pm)""").find(text)
    if (timeMatch != null) {
        // Hours wrap modulo 12, so "12 AM" becomes 0, "12 PM" becomes 12 and "8 PM" becomes 20.
        // Minutes default to 0 when absent.
        val hour12 = timeMatch.groupValues[1].toIntOrNull() ?: return null
        val minutePart = timeMatch.groupValues[2].takeIf { it.isNotEmpty() }?.toIntOrNull() ?: 0
        val ampm = timeMatch.groupValues[3].uppercase(Locale.US)
        val hour24 = when (ampm) {
            "PM" -> (hour12 % 12) + 12
            else -> hour12 % 12
        }
        // The time is placed on the day of nowMillis with seconds and milliseconds cleared. A time
        // of day earlier than now yields an instant in the past, not one on the next day, unless
        // "tomorrow" was present.
        val cal = Calendar.getInstance().apply { timeInMillis = nowMillis }
        if (isTomorrow) cal.add(Calendar.DAY_OF_YEAR, 1)
        cal.set(Calendar.HOUR_OF_DAY, hour24)
        cal.set(Calendar.MINUTE, minutePart)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    // 24h time shape with no "AM/PM": "20:00", "9:30".
    val time24 = Regex("""\b([01]?\d|2[0-3]):([0-5]\d)\b""").find(text)
    if (time24 != null) {
        val hh = time24.groupValues[1].toIntOrNull() ?: return null
        val mm = time24.groupValues[2].toIntOrNull() ?: 0
        val cal = Calendar.getInstance().apply { timeInMillis = nowMillis }
        // The day shift and the clearing of seconds match the 12-hour branch, so both time shapes
        // resolve the same way.
        if (isTomorrow) cal.add(Calendar.DAY_OF_YEAR, 1)
        cal.set(Calendar.HOUR_OF_DAY, hh)
        cal.set(Calendar.MINUTE, mm)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    // Null means no format, 12-hour token or 24-hour token was found anywhere in the string.
    return null
}

/**
 * Combines identity, registration and timing checks to decide whether this user should see the
 * mini player for this tournament. Each guard returns false early. The final timing decision is
 * delegated to isTournamentWithinNextHour with the same nowMillis, so callers can pin the clock.
 */
fun isPlayerJoinedForSpecificTournament(
    tournament: Tournament,
    currentUserId: String?,
    isLoggedIn: Boolean = true,
    registeredTournamentIds: Set<String> = emptySet(),
    userParticipantTournamentIds: Set<String> = emptySet(),
    nowMillis: Long = System.currentTimeMillis(),
): Boolean {
    if (!isLoggedIn) return false

    // A null ID becomes an empty string, and surrounding whitespace is trimmed before the guest
    // checks. For example, " Guest_42 " is rejected by the "guest_" prefix test, which ignores
    // case.
    val userId = currentUserId?.trim().orEmpty()
    if (userId.isBlank() || userId.equals("guest", ignoreCase = true) ||
        userId.startsWith("guest_", ignoreCase = true) || userId.startsWith("anon_", ignoreCase = true)) return false

    // A blank tournament ID is rejected, since the registration lookups below match on that ID.
    if (tournament.id.isBlank()) return false

    // Completed / Cancelled tournaments are never shown.
    if (tournament.status.equals("COMPLETED", ignoreCase = true)) return false
    if (tournament.status.equals("CANCELLED", ignoreCase = true)) return false

    // Both the joined flag and a registration record for this tournament are required.
    val isRegistered = tournament.id in registeredTournamentIds || tournament.id in userParticipantTournamentIds
    // The joined flag alone is not enough here. The ID must also appear in at least one of the two
    // sets. With the default empty sets, this function therefore always returns false.
    if (!tournament.joined || !isRegistered) return false

    return isTournamentWithinNextHour(tournament, nowMillis)
}

/**
 * Renders nothing unless the tournament is joined, live-flagged by the caller and within the time
 * window. It then animates between an expanded pill and a minimized orb. isMinimized survives
 * recreation through rememberSaveable. The drag and press state of each form lives inside its
 * AnimatedContent branch, so that state starts at zero whenever the form is shown again.
 */
@Composable
fun TournamentMiniPlayer(
    tournament: Tournament?,
    slotNumber: Int? = null,
    matchCount: Int = 0,
    isLive: Boolean = true,
    hazeState: HazeState? = null,
    onTournamentClick: (String) -> Unit,
    onPreviousMatch: () -> Unit = {},
    onNextMatch: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Visibility gate: don't render anything unless a joined tournament is
    // live or within the next hour.
    if (tournament == null || !isLive || !tournament.joined) return
    // The window check uses the current clock with no injected time, so it is re-evaluated only
    // when this composable recomposes.
    if (!isTournamentWithinNextHour(tournament)) return
    val haptic = LocalHapticFeedback.current
    // Holding the MutableState itself, rather than a delegated value, lets the gesture and click
    // lambdas in both branches write to the one flag.
    val isMinimized = rememberSaveable { mutableStateOf(false) }
    // hasRoom and statusLive drive the orb's border colour, the status dot and the subtitle text.
    // The room check takes priority over the live check in the subtitle.
    val hasRoom =
        tournament.roomId.isNotBlank()

    val statusLive = tournament.status.equals("LIVE", ignoreCase = true)
    rememberArtworkPalette(tournament.displayImageUrl, tournament.title)
    // The pulse moves alpha from 0.4 to 1 over 800 ms and then reverses, giving a 1.6 s full
    // cycle. Only the live-status dots read dotAlpha.
    val pulseTransition = rememberInfiniteTransition(label = "mini_player_pulse")
    val dotAlpha by pulseTransition.animateFloat(
        initialValue = 0.4f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "live_dot_alpha"
    )

    // AnimatedContent is keyed on the minimized flag, and transitionSpec reads targetState to
    // choose the direction. SizeTransform with clip = false lets the scaling and sliding content
    // draw beyond the changing bounds instead of being cut off.
    androidx.compose.animation.AnimatedContent(
        targetState = isMinimized.value,
        modifier = modifier.fillMaxWidth(),
        transitionSpec = {
            if (targetState) {
                // Pill → Circle: slide in from the side + scale up + fade in
                (slideInHorizontally(animationSpec = spring(dampingRatio = 0.5f, stiffness = 400f)) { fullWidth ->
                    fullWidth / 3
                } + scaleIn(
                    animationSpec = spring(dampingRatio = 0.5f, stiffness = 400f),
                    initialScale = 0.65f
                ) + fadeIn(animationSpec = tween(180)))
                .togetherWith(
                    slideOutHorizontally(animationSpec = tween(200)) { fullWidth ->
                        fullWidth / 2
                    } + scaleOut(
                        animationSpec = tween(180),
                        targetScale = 0.5f
                    ) + fadeOut(animationSpec = tween(150))
                )
            } else {
                // Circle → Pill: reveal the pill out smoothly
                (slideInHorizontally(animationSpec = spring(dampingRatio = 1f, stiffness = 1500f)) { fullWidth ->
                    fullWidth / 2
                } + scaleIn(
                    animationSpec = spring(dampingRatio = 1f, stiffness = 1500f),
                    initialScale = 0.7f
                ) + fadeIn(animationSpec = tween(200)))
                .togetherWith(
                    scaleOut(
                        animationSpec = tween(150),
                        targetScale = 0.6f
                    ) + fadeOut(animationSpec = tween(140))
                )
            }.using(
                androidx.compose.animation.SizeTransform(clip = false)
            )
        },
        label = "mini_player_orb_transition"
    ) { minimized ->
        if (minimized) {
            // Minimized state: side circle orb.
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 2.dp), contentAlignment = Alignment.CenterEnd) {

                // These accumulate the raw drag distance in pixels. Only 30% of that distance is
                // applied as a visual offset, so the orb trails the finger.
                val orbDragX = remember { mutableFloatStateOf(0f) }
                val orbDragY = remember { mutableFloatStateOf(0f) }
                // The border colour has a fixed precedence: a LIVE status wins over a room ID, and
                // the fallback is white.
                val orbBorderColor = if (statusLive) Color(0xFFEF4444) else if (hasRoom) Color(0xFF10B981) else Color.White

                Box(modifier = Modifier
                    .offset { IntOffset((orbDragX.value * 0.3f).roundToInt(), (orbDragY.value * 0.3f).roundToInt()) }
                    .size(54.dp)
                    .shadow(
                        elevation = 16.dp,
                        shape = CircleShape,
                        spotColor = Color.Black
                    )
                    .clip(CircleShape)
                    .background(Color(0xFF09090B), CircleShape)
                    .border(2.dp, orbBorderColor.copy(alpha = 0.85f), CircleShape)
                    .pointerInput(tournament.id) {
                        // The orb's own drag helper: a pull left or up restores the pill, and the
                        // totals it keeps drive the trailing offset until release.
                        detectOrbDrag(this, haptic, orbDragX, orbDragY, isMinimized)
                    }
                    .clickable {
                        // A plain tap expands the orb. Because this clickable sits after
                        // pointerInput in the chain, a drag is handled by detectOrbDrag
                        // first.
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        isMinimized.value = false
                    }
                    .testTag("tournament_mini_player_orb"),
                contentAlignment = Alignment.Center) {

                    // The 2 dp padding insets the image by the border's width inside the 54 dp
                    // circle, and Crop fills the circle without letterboxing.
                    AsyncImage(
                        model = tournament.displayImageUrl,
                        contentDescription = tournament.title,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(2.dp)
                            .clip(CircleShape),
                        contentScale = androidx.compose.ui.layout.ContentScale.Crop
                    )

                    // Hot live status dot overlays circular avatar
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(4.dp)
                            .size(10.dp)
                            .clip(CircleShape)
                            .background(if (statusLive) Color(0xFFEF4444).copy(alpha = dotAlpha) else Color(0xFF10B981))
                            .border(1.5.dp, Color(0xFF09090B), CircleShape)
                    )
                }
            }
        } else {
            // A 50 percent corner radius rounds both ends of the 60 dp high pill fully. The same
            // shape is passed to the glass styling and to the Surface.
            val flatPillShape = RoundedCornerShape(50)
            // Drag offsets are animated with a spring so returning to center
            // doesn't jump.
            val dragX = remember { mutableFloatStateOf(0f) }
            // The drag values are animation targets, and animateFloatAsState springs toward them.
            // When a release resets a value to zero, the pill eases back instead of snapping.
            val dragY = remember { mutableFloatStateOf(0f) }
            val animatedDragX by androidx.compose.animation.core.animateFloatAsState(
                targetValue = dragX.value,
                animationSpec = spring(dampingRatio = 0.5f, stiffness = 1500f),
                label = "mini_drag_x"
            )
            // Only the target's vertical range is clamped, to -28..36 px. After the 0.45 factor,
            // the visible vertical shift is at most about -12.6 to 16.2 px.
            val animatedDragY by androidx.compose.animation.core.animateFloatAsState(
                targetValue = dragY.value.coerceIn(-28f, 36f),
                animationSpec = spring(dampingRatio = 0.5f, stiffness = 1500f),
                label = "mini_drag_y"
            )
            // This interaction source is shared with the Surface below, so pressing the pill
            // reports pressed=true here and shrinks it to 96% scale.
            val interactionSource = remember { MutableInteractionSource() }
            val isPressed by interactionSource.collectIsPressedAsState()
            val tapSpringScale by androidx.compose.animation.core.animateFloatAsState(
                targetValue = if (isPressed) 0.96f else 1f,
                animationSpec = spring(dampingRatio = 0.5f, stiffness = 1500f),
                label = "mini_press_scale"
            )

            // Expanded state: mini player pill.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // The gesture and scale modifiers are passed as the base to tournamentGlassPill,
                // along with the pill shape and the optional haze state. Its result, with a test
                // tag added, becomes the Surface's modifier.
                val pillModifier = tournamentGlassPill(
                    base = Modifier
                        .widthIn(max = 420.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .height(60.dp)
                        .offset {
                            IntOffset(
                                (animatedDragX * 0.35f).roundToInt(),
                                (animatedDragY * 0.45f).roundToInt()
                            )
                        }
                        .graphicsLayer {
                            scaleX = tapSpringScale
                            scaleY = tapSpringScale
                        }
                        .pointerInput(tournament.id, matchCount) {
                            // The pill's own drag helper, restarted when the tournament ID or matchCount
                            // changes: a pull down minimises, a swipe up opens the tournament, and right
                            // or left steps to the previous or next joined match when there are several.
                            detectMiniPlayerDrag(this, haptic, onTournamentClick, tournament, matchCount, onPreviousMatch, onNextMatch, dragY, dragX, isMinimized)
                        },
                    shape = flatPillShape,
                    hazeState = hazeState,
                ).testTag("tournament_mini_player")

                // Tapping the pill body opens the tournament by ID. The buttons inside have their
                // own clickables, so their taps run their own actions.
                Surface(
                    onClick = {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        onTournamentClick(tournament.id)
                    },
                    shape = flatPillShape,
                    color = Color.Transparent,
                    tonalElevation = 0.dp,
                    shadowElevation = 0.dp,
                    border = null,
                    interactionSource = interactionSource,
                    modifier = pillModifier
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 8.dp, end = 12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Tournament Poster Thumbnail
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(CircleShape)
                                .background(Color.White.copy(alpha = 0.08f))
                                .border(
                                    width = 1.dp,
                                    color = Color.White.copy(alpha = 0.2f),
                                    shape = CircleShape
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The image is clipped to the 44 dp circle on top of the faint
                            // background, which stays visible while the image loads or when it is
                            // missing.
                            AsyncImage(
                                model = tournament.displayImageUrl,
                                contentDescription = tournament.title,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(CircleShape),
                                contentScale = androidx.compose.ui.layout.ContentScale.Crop
                            )
                        }

                        Spacer(modifier = Modifier.width(12.dp))

                        // Dynamic Info segment
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The title is limited to one line with an ellipsis, so long names
                            // cannot push the action buttons out of the fixed 60 dp height.
                            Text(
                                text = tournament.title,
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.White,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            Spacer(modifier = Modifier.height(2.dp))

                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(5.dp)
                            ) {

                                // The dot pulses with dotAlpha only for LIVE status. Otherwise it
                                // stays fully opaque.
                                Box(
                                    modifier = Modifier
                                        .size(6.dp)
                                        .clip(CircleShape)
                                        .background(
                                            if (statusLive) {
                                                Color(0xFFEF4444).copy(alpha = dotAlpha)
                                            } else {
                                                // Not live: green badge.
                                                Color(0xFF10B981)
                                            }
                                        )
                                )
                                // The subtitle is chosen in a fixed order: room credentials first,
                                // then the live prompt, then the slot or joined line. For example,
                                // a non-live tournament with no room and slotNumber 3 shows "Slot
                                // #3 • " followed by dateTimeStr.
                                Text(
                                    text = if (hasRoom) {
                                        "ID: ${tournament.roomId} • PASS: ${tournament.roomPassword}"
                                    } else if (statusLive) {
                                        "LIVE NOW • TAP FOR LOBBY"
                                    } else {
                                        if (slotNumber != null) {
                                            "Slot #$slotNumber • ${tournament.dateTimeStr}"
                                        } else {
                                            "Joined • ${tournament.dateTimeStr}"
                                        }
                                    },
                                    style = MaterialTheme.typography.bodySmall,
                                    color = Color.White.copy(alpha = 0.68f),
                                    fontSize = 11.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }

                        Spacer(modifier = Modifier.width(6.dp))

                        // Match actions
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The previous and next buttons appear only when there is more than
                            // one match. The swipe gestures above are not gated the same way.
                            if (matchCount > 1) {
                                Box(
                                    modifier = Modifier
                                        .size(30.dp)
                                        .clip(CircleShape)
                                        .clickable {
                                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                            onPreviousMatch()
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        imageVector = Icons.Rounded.SkipPrevious,
                                        contentDescription = "Previous Match",
                                        modifier = Modifier.size(18.dp),
                                        tint = Color.White.copy(alpha = 0.85f)
                                    )
                                }
                            }
                            // The play button does the same thing as tapping the pill body: a
                            // haptic tick, then onTournamentClick with the tournament ID.
                            Box(
                                modifier = Modifier
                                    .size(34.dp)
                                    .clip(CircleShape)
                                    .background(Color.White.copy(alpha = 0.14f))
                                    .clickable {
                                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                        onTournamentClick(tournament.id)
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Rounded.PlayArrow,
                                    contentDescription = "Open Match",
                                    modifier = Modifier.size(20.dp),
                                    tint = Color.White
                                )
                            }
                            if (matchCount > 1) {
                                Box(
                                    modifier = Modifier
                                        .size(30.dp)
                                        .clip(CircleShape)
                                        .clickable {
                                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                            onNextMatch()
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        imageVector = Icons.Rounded.SkipNext,
                                        contentDescription = "Next Match",
                                        modifier = Modifier.size(18.dp),
                                        tint = Color.White.copy(alpha = 0.85f)
                                    )
                                }
                            }
                            // This button is the tap alternative to the minimize gestures. It sets
                            // the same saved flag, which makes AnimatedContent run the pill-to-orb
                            // transition.
                            Box(
                                modifier = Modifier
                                    .size(28.dp)
                                    .clip(CircleShape)
                                    .clickable {
                                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                        isMinimized.value = true
                                    }
                                    .testTag("minimize_miniplayer_button"),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Rounded.KeyboardArrowDown,
                                    contentDescription = "Minimize to Side Circle",
                                    modifier = Modifier.size(18.dp),
                                    tint = Color.White.copy(alpha = 0.7f)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
