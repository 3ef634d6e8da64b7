/*
 * Draws a floating capsule-shaped navigation bar with a frosted-glass look and a sliding selection
 * pill, plus a matching round profile button. FloatingBottomBar measures its tab row, derives each
 * tab's width and the step between tab centres, and gives them to GlassPillMotion, which moves the
 * pill. A selection can change in three ways: the parent changes selectedIndex, which starts a
 * LaunchedEffect; a tap, which animates the pill and calls back; or a horizontal drag, which moves
 * the pill continuously and then releases it on the nearest tab. BottomBarItem draws one tab,
 * animating its scale and tint from the selected flag.
 */
package com.example.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeChild
import kotlin.math.roundToInt

private val BAR_GUTTER = 16.dp
private val GESTURE_BAR_FLOOR = 12.dp

/** Vertical padding inside each tab. */
val TAB_VERTICAL_PADDING = 8.dp
/** Tiny gap between icon and label. */
val TAB_ICON_LABEL_GAP = 2.dp

// Spring used for the selection pill and the tab scale animation.
val GlassSpring: SpringSpec<Float> = spring(dampingRatio = 0.82f, stiffness = 420f)
/**
 * Inner padding between the bar's edge and its content. It is also added twice to the grown pill
 * height, so the pill can reach the bar's edge when it grows.
 */
val PILL_INSET = 5.dp

/**
 * Returns the window insets for the Floating Bottom Bar: the navigation bars,
 * with at least GESTURE_BAR_FLOOR at the bottom.
 */
val floatingBottomBarInsets: WindowInsets
    /**
     * union keeps the larger inset on each side. A 48dp three-button bar gives a 48dp bottom
     * inset, and a device with no bottom inset still gets 12dp.
     */
    @Composable get() = WindowInsets.navigationBars.union(WindowInsets(bottom = GESTURE_BAR_FLOOR))

/**
 * Floating bottom bar.
 * Implements a glassmorphism pill nav with drag-to-slide selection.
 */
@Composable
fun FloatingBottomBar(
    tabs: List<BottomTab>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    state: HazeState? = null,
) {
    // 50 is a percentage of the shorter side, so the corners form full half-circles and the bar is
    // a capsule.
    val shape = RoundedCornerShape(50)
    // The same spring is passed to every tab, so the tab scale animation uses the spring named for
    // the pill.
    val spec = GlassSpring
    val feedback = LocalHapticFeedback.current
    
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    // rememberUpdatedState lets the drag callbacks inside pointerInput read the latest selection
    // and callback. pointerInput restarts when tabs.size or the measured step changes.
    val updatedSelectedIndex by rememberUpdatedState(selectedIndex)
    val updatedOnTabSelected by rememberUpdatedState(onTabSelected)

    // Holds the Row's measured size. It stays zero until the first layout pass, so the geometry
    // below is zero on the first frame and the pill is not drawn.
    val barSizeState = remember { mutableStateOf(IntSize.Zero) }
    // Must equal the Row's spacedBy(6.dp), or the pill drifts away from the tab centres.
    val gapPx = with(density) { 6.dp.toPx() }

    val numTabs = tabs.size
    val barWidthToMeasure = barSizeState.value.width
    // Tab width is the row width minus the gaps, split evenly. At 300px wide, 4 tabs and a 12px
    // gap (6dp at density 2), the result is (300 − 36) / 4 = 66px.
    val tabWidth = if (barWidthToMeasure > 0 && numTabs > 0) (barWidthToMeasure - gapPx * (numTabs - 1)) / numTabs else 0f
    // The distance between the left edges of neighbouring tabs, equal to tabWidth + gap. For the
    // numbers above, (300 + 12) / 4 = 78 = 66 + 12.
    val stepPx = if (barWidthToMeasure > 0 && numTabs > 0) (barWidthToMeasure + gapPx) / numTabs else 0f

    // Created once without a key, with a negative index clamped to 0. Later selection changes
    // reach it only through animateTo, dragTo and release.
    val motion = remember { GlassPillMotion(coroutineScope, selectedIndex.coerceAtLeast(0)) }
    // Converts the step to dp on every recomposition, so motion always holds the latest measured
    // step. It is 0 while the bar is unmeasured.
    motion.stepDp = if (density.density > 0) stepPx / density.density else 0f

    val isIdxValid = selectedIndex >= 0 && selectedIndex < numTabs
    // Runs each time selectedIndex changes, including after onTabSelected when the parent accepts
    // the new index. Out-of-range indices leave the pill where it is.
    LaunchedEffect(selectedIndex) {
        if (isIdxValid) {
            motion.animateTo(selectedIndex)
        }
    }

    val insetPx = with(density) { PILL_INSET.toPx() }
    // Uses the Row's height as the pill's resting height, or 0 before measurement.
    val tabHeightPx = with(barSizeState.value.height.toFloat()) { if (this > 0f) this else 0f }
    val idleSize = Size(tabWidth, tabHeightPx)
    val grownHeightPx = tabHeightPx + insetPx * 2f + with(density) { PILL_GROW_HEIGHT.toPx() }
    // Grows the pill in height and scales its width by the same factor, so it keeps the tab's
    // aspect ratio. For a 66×50 tab, a 10px inset and a grow height of 8px, the height is 50 + 20
    // + 8 = 78 and the width is 78 × 66 / 50 ≈ 103. If the height is 0, the pill keeps its resting
    // size instead of dividing by zero.
    val grownSize = if (tabHeightPx > 0f) Size(grownHeightPx * tabWidth / tabHeightPx, grownHeightPx) else idleSize
    // Maps a fractional tab position to the pill's centre. With stepPx 78 and tabWidth 66,
    // position 1 gives x = 78 + 33 = 111, and position 1.5 gives the midpoint between tabs 1 and
    // 2.
    val targetOffset = { f: Float -> Offset(f * stepPx + tabWidth / 2f, tabHeightPx / 2f) }

    // Drag bookkeeping that survives recomposition. It is reset in onDragStart, so a new gesture
    // never inherits an old offset.
    var lastDragIndex by remember { mutableIntStateOf(selectedIndex) }
    var dragStartIndex by remember { mutableIntStateOf(selectedIndex) }
    var accumulatedDrag by remember { mutableFloatStateOf(0f) }

    // Modifier order matters here. clip comes first, so the blur and fills stay inside the
    // capsule. Then come the haze blur or a plain translucent fill, a diagonal sheen, and the two
    // rim strokes. The padding comes last, so the pill and the Row sit PILL_INSET inside the rim.
    Box(
        modifier = modifier
            .clip(shape)
            .then(
                if (state != null) Modifier.hazeChild(
                    state = state,
                    shape = shape,
                    style = HazeStyle(Color.White.copy(alpha = 0.05f), 24.dp, 0.02f)
                )
                else Modifier.background(Color.White.copy(alpha = 0.08f))
            )
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.10f),
                        Color.White.copy(alpha = 0.03f),
                        Color.White.copy(alpha = 0.06f)
                    ),
                    start = Offset.Zero,
                    end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
                )
            )
            .drawBehind {
                // Set barStrokeWidth to 0.75.dp
                val barStrokeWidth = 0.75.dp.toPx()
                // A radius of half the height rounds the stroke to the same capsule as the clip
                // shape.
                val barCornerRadius = CornerRadius(size.height / 2f, size.height / 2f)
                // A faint full outline under the gradient rim, so the transparent middle of the
                // rim still shows an edge.
                drawRoundRect(
                    color = Color.White.copy(alpha = 0.06f),
                    cornerRadius = barCornerRadius,
                    style = Stroke(width = barStrokeWidth)
                )
                // A diagonal rim that is brightest at the top-left and bottom-right corners and
                // fades out between the 0.38 and 0.62 stops.
                drawRoundRect(
                    brush = Brush.linearGradient(
                        colorStops = arrayOf(
                            0.0f to Color.White.copy(alpha = 0.34f),
                            0.2f to Color.White.copy(alpha = 0.14f),
                            0.38f to Color.Transparent,
                            0.62f to Color.Transparent,
                            0.8f to Color.White.copy(alpha = 0.12f),
                            1.0f to Color.White.copy(alpha = 0.28f)
                        ),
                        start = Offset.Zero,
                        end = Offset(size.width, size.height)
                    ),
                    cornerRadius = barCornerRadius,
                    style = Stroke(width = barStrokeWidth)
                )
            }
            .padding(
                horizontal = PILL_INSET,
                vertical = PILL_INSET,
            )
    ) {
        // Animated pill (underlay)
        if (tabWidth > 0f) {
            // motion.isFlat picks a plain or a glass pill. Both are placed from the same lambdas,
            // which read motion.position and liveSize.
            if (motion.isFlat) {
                FlatSelectionPill(
                    color = Color.White.copy(alpha = 0.12f),
                    modifier = Modifier.matchParentSize().pillPlacement(
                        center = { targetOffset(motion.position) },
                        size = { motion.liveSize(idleSize, grownSize) },
                    ),
                )
            } else {
                GlassSelectionPill(
                    motion = motion,
                    color = Color.White.copy(alpha = 0.14f),
                    modifier = Modifier.matchParentSize().pillPlacement(
                        center = { targetOffset(motion.position) },
                        size = { motion.liveSize(idleSize, grownSize) },
                    ),
                    state = state,
                )
            }
        }

        // Item row (foreground)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .onSizeChanged { barSizeState.value = it }
                .pointerInput(tabs.size, stepPx) {
                    // Horizontal drags are consumed, so a parent horizontal scroller does not get
                    // them while the pill is dragged.
                    detectHorizontalDragGestures(
                        onDragStart = {
                            accumulatedDrag = 0f
                            dragStartIndex = updatedSelectedIndex
                            lastDragIndex = updatedSelectedIndex
                            motion.startDrag()
                        },
                        onDragEnd = {
                            if (stepPx > 0f) {
                                // Same formula as during the drag. Starting at tab 1, a 100px drag
                                // with stepPx 78 gives 1 + 1.28 = 2.28, which rounds to tab 2.
                                val finalPos = (dragStartIndex + accumulatedDrag / stepPx)
                                    .coerceIn(0f, (tabs.size - 1).toFloat())
                                val finalIndex = finalPos.roundToInt().coerceIn(0, tabs.size - 1)
                                // The pill is always released, even when the index is unchanged,
                                // so it settles back onto its tab.
                                motion.release(finalIndex)
                                if (finalIndex != updatedSelectedIndex) {
                                    feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                    // The callback fires only when the tab really changed. The
                                    // pill then gets a second animateTo from the LaunchedEffect
                                    // when the parent updates selectedIndex.
                                    updatedOnTabSelected(finalIndex)
                                }
                            } else {
                                // With no measured step, the drag cannot map to a tab, so the pill
                                // returns to the current selection.
                                motion.release(updatedSelectedIndex)
                            }
                            accumulatedDrag = 0f
                        },
                        onDragCancel = {
                            accumulatedDrag = 0f
                            motion.release(updatedSelectedIndex)
                        },
                        onHorizontalDrag = { change, dragAmount ->
                            change.consume()
                            accumulatedDrag += dragAmount
                            if (stepPx > 0f) {
                                // Clamped to the first and last tab, so dragging past either end
                                // pins the pill there instead of letting it slide off.
                                val currentRawPos = (dragStartIndex + accumulatedDrag / stepPx)
                                    .coerceIn(0f, (tabs.size - 1).toFloat())

                                // Pill tracks the raw drag position
                                motion.dragTo(currentRawPos)

                                val roundedIndex = currentRawPos.roundToInt().coerceIn(0, tabs.size - 1)
                                // Haptics fire once each time the rounded position crosses a tab's
                                // midpoint, not on every move event.
                                if (roundedIndex != lastDragIndex && roundedIndex >= 0 && roundedIndex < tabs.size) {
                                    lastDragIndex = roundedIndex
                                    feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                }
                            }
                        }
                    )
                },
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 gives every tab equal width. The tabWidth and stepPx maths depends on this.
            tabs.forEachIndexed { index, tab ->
                BottomBarItem(
                    tab = tab,
                    selected = isIdxValid && index == selectedIndex,
                    spec = spec,
                    onClick = {
                        if (index != selectedIndex) {
                            // The pill starts moving at once on a tap, without waiting for the
                            // parent to feed the new index back.
                            motion.animateTo(index)
                            onTabSelected(index)
                        }
                    },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Draws one tab as an icon over a one-line label. Its scale and tint animate from the selected
 * flag alone.
 */
@Composable
private fun BottomBarItem(
    tab: BottomTab,
    selected: Boolean,
    spec: AnimationSpec<Float>,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A selected icon grows by 8% with the shared spring.
    val scale by animateFloatAsState(
        targetValue = if (selected) 1.08f else 1f,
        animationSpec = spec,
        label = "tabScale",
    )
    val feedback = LocalHapticFeedback.current
    // The tint fades over 180ms instead of with a spring, so the colour change does not overshoot.
    val tint by animateColorAsState(
        targetValue = if (selected) Color.White else Color(0xFF94A3B8).copy(alpha = 0.7f),
        animationSpec = tween(durationMillis = 180),
        label = "tabTint",
    )

    // Remembered with indication = null, so a tap draws no ripple or press highlight.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    if (!selected) {
                        // Haptics fire only when tapping an unselected tab. onClick still runs for
                        // the selected tab, but FloatingBottomBar ignores the same index.
                        feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                    onClick()
                },
            )
            .padding(vertical = TAB_VERTICAL_PADDING),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = tab.icon,
            contentDescription = tab.label,
            modifier = Modifier
                .size(24.dp)
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                },
            tint = tint,
        )
        Spacer(Modifier.height(TAB_ICON_LABEL_GAP))
        // Limited to one line with an ellipsis, so a long label cannot make a tab taller than the
        // pill.
        Text(
            text = tab.label,
            color = tint,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * Circular glass profile button.
 */
@Composable
fun SatelliteProfileOrb(
    selected: Boolean,
    onClick: () -> Unit,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    state: HazeState? = null,
    label: String? = null,
    extraLabel: String? = null,
) {
    // A round 56dp glass button that uses the bar's glass styling, with a stronger look when
    // selected.
    val feedback = LocalHapticFeedback.current
    // Uses its own spring (damping 0.8) rather than GlassSpring.
    val scale by animateFloatAsState(
        targetValue = if (selected) 1.08f else 1f,
        animationSpec = spring(dampingRatio = 0.8f, stiffness = 420f),
        label = "orbScale",
    )
    val tint by animateColorAsState(
        targetValue = if (selected) Color.White else Color(0xFF94A3B8).copy(alpha = 0.75f),
        animationSpec = tween(durationMillis = 180),
        label = "orbTint",
    )

    val interactionSource = remember { MutableInteractionSource() }
    // graphicsLayer comes after size, so the whole orb scales as one: fill, rim and content.
    Box(
        modifier = modifier
            .size(56.dp)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clip(CircleShape)
            .then(
                if (state != null) Modifier.hazeChild(
                    state = state,
                    shape = CircleShape,
                    style = HazeStyle(Color.White.copy(alpha = 0.05f), 24.dp, 0.02f)
                )
                else Modifier.background(Color.White.copy(alpha = 0.08f))
            )
            .background(
                if (selected) {
                    // The selected orb gets a brighter top-to-bottom fill than the unselected one.
                    Brush.verticalGradient(
                        listOf(
                            Color.White.copy(alpha = 0.16f),
                            Color.White.copy(alpha = 0.06f)
                        )
                    )
                } else {
                    Brush.verticalGradient(
                        listOf(
                            Color.White.copy(alpha = 0.08f),
                            Color.White.copy(alpha = 0.02f)
                        )
                    )
                }
            )
            .drawBehind {
                val barStrokeWidth = 0.75.dp.toPx()
                // An oval version of the bar's rim gradient, with every stop brighter when the orb
                // is selected.
                drawOval(
                    brush = Brush.linearGradient(
                        colorStops = arrayOf(
                            0.0f to Color.White.copy(alpha = if (selected) 0.38f else 0.28f),
                            0.2f to Color.White.copy(alpha = if (selected) 0.16f else 0.10f),
                            0.38f to Color.Transparent,
                            0.62f to Color.Transparent,
                            0.8f to Color.White.copy(alpha = if (selected) 0.14f else 0.08f),
                            1.0f to Color.White.copy(alpha = if (selected) 0.32f else 0.22f)
                        ),
                        start = Offset.Zero,
                        end = Offset(size.width, size.height)
                    ),
                    style = Stroke(width = barStrokeWidth)
                )
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    if (!selected) feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    onClick()
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = label ?: "Profile",
                modifier = Modifier.size(24.dp),
                tint = tint,
            )
            Spacer(modifier = Modifier.height(2.dp))
            // The explicit 9.sp overrides the font size from labelSmall. The weight changes with
            // the selected state, and the tint is shared with the icon.
            Text(
                text = label ?: "Profile",
                color = tint,
                fontSize = 9.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
