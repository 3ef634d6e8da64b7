/*
 * Renders a bottom navigation dock made of a wide translucent pill with three tab buttons and a
 * separate circular profile button, placed side by side. Selection comes only from the currentTab
 * argument. Every tap or finished drag reports a route through onTabSelected instead of changing
 * local state. A tinted indicator bubble slides under the tabs; its position is a fractional tab
 * index in an Animatable, driven by a spring when currentTab changes and by the finger during a
 * horizontal drag. The pill's measured inner width links the drag math to the bubble's pixel
 * offset, and both surfaces share the same blur, gradient, sheen and border helpers.
 */
package com.example.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeChild
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// --- Design Token Definitions ---
private val DOCK_HEIGHT = 64.dp
/**
 * Corner shape for the pill and its shadow; the sheen helper uses half the height as its corner
 * radius, which matches this shape's rounded ends.
 */
private val DOCK_SHAPE = CircleShape

// Standardized Apple-like translucent backgrounds
private val AppleLiquidGlassBackground = Brush.verticalGradient(
    colors = listOf(
        Color.White.copy(alpha = 0.10f),
        Color.White.copy(alpha = 0.04f)
    )
)

// Specular rim gradient for the dock border
private val AppleSpecularRimGradient = Brush.verticalGradient(
    0.00f to Color.White.copy(alpha = 0.28f),
    0.25f to Color.White.copy(alpha = 0.12f),
    0.75f to Color.White.copy(alpha = 0.05f),
    1.00f to Color.White.copy(alpha = 0.20f)
)

// Private helper to safely apply the haze blur if state is provided
private fun Modifier.safeHazeChild(
    hazeState: HazeState?,
    shape: Shape
): Modifier {
    // With no HazeState the receiver is returned unchanged, so the surface shows only its gradient
    // background with nothing blurred behind it.
    return if (hazeState != null) {
        // Any throwable raised while building the haze modifier is caught and the unmodified
        // receiver is returned, so the dock still renders, just without blur.
        try {
            hazeChild(
                state = hazeState,
                shape = shape,
                style = HazeStyle(
                    Color.White.copy(alpha = 0.05f),
                    24.dp,
                    0.02f
                )
            )
        } catch (e: Throwable) {
            this
        }
    } else {
        this
    }
}

// Top glossy sheen drawer helper
private fun DrawScope.drawTopSheen(isDark: Boolean) {
    // Soft top glow sheen letting the haze blur pass behind it
    drawRoundRect(
        brush = Brush.verticalGradient(
            0.0f to Color.White.copy(alpha = if (isDark) 0.18f else 0.55f),
            0.5f to Color.White.copy(alpha = if (isDark) 0.03f else 0.15f),
            1.0f to Color.Transparent
        ),
        size = Size(size.width, size.height * 0.55f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(size.height / 2f, size.height / 2f)
    )
}

/**
 * Selection is not held here: callers must feed the route from onTabSelected back into currentTab,
 * or the indicator springs back. Recognised routes are "home", "matches", "wallet" and "profile";
 * any other value leaves every button unselected and hides the indicator.
 */
@Composable
fun LiquidGlassDock(
    currentTab: String,
    onTabSelected: (String) -> Unit,
    hazeState: HazeState? = null,
    modifier: Modifier = Modifier,
) {
    val haptic = LocalHapticFeedback.current
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    
    // Theme darkness is inferred from the background colour's relative luminance, so a background
    // of luminance 0.3 counts as dark and 0.7 as light; this flag picks every gradient and tint
    // below.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    
    // Tint-safe background gradients for Dock surface
    val dockBackgroundGradient = if (isDark) {
        AppleLiquidGlassBackground
    } else {
        // In light mode the surface is nearly opaque (alpha 0.88 down to 0.82), so far less
        // blurred content shows through than with the dark gradient's 0.10 to 0.04.
        Brush.verticalGradient(
            colors = listOf(
                Color.White.copy(alpha = 0.88f), // Premium frosted white
                Color(0xFFF1F5F9).copy(alpha = 0.82f)
            )
        )
    }
    
    val dockBorderGradient = if (isDark) {
        AppleSpecularRimGradient
    } else {
        // Light mode swaps the white rim for a faint black outline that stays visible against the
        // near-white fill.
        Brush.verticalGradient(
            0.0f to Color.Black.copy(alpha = 0.14f),
            0.5f to Color.Black.copy(alpha = 0.06f),
            1.0f to Color.Black.copy(alpha = 0.12f)
        )
    }

    val homeIcon = ImageVector.vectorResource(R.drawable.ic_iconsax_home)
    val matchesIcon = ImageVector.vectorResource(R.drawable.ic_iconsax_matches)
    val walletIcon = ImageVector.vectorResource(R.drawable.ic_iconsax_wallet)

    // List order defines tab indices 0, 1 and 2, which the indicator offset, the drag clamp and
    // selectedIndex all rely on; the list is rebuilt only when an icon resource changes.
    val tabs = remember(homeIcon, matchesIcon, walletIcon) {
        listOf(
            DockTabItem(
                "home",
                "Home",
                homeIcon,
                Color(0xFFF59E0B)
            ), // Saffron Gold
            DockTabItem(
                "matches",
                "Explore",
                matchesIcon,
                Color(0xFFFF5722)
            ), // Deep Orange
            DockTabItem(
                "wallet",
                "Library",
                walletIcon,
                Color(0xFF10B981)
            )  // Tech Green
        )
    }

    // Keyed on currentTab, so both values recompute whenever the route changes; true only for the
    // three tab routes and false for "profile" or any unknown route.
    val isMainTabSelected by remember(currentTab) { derivedStateOf { tabs.any { it.route == currentTab } } }
    // An unknown route falls back to index 0 rather than -1, which keeps tabs[selectedIndex] in
    // range; with "profile" selected the indicator therefore targets the first tab but is faded
    // out by indicatorAlpha.
    val selectedIndex by remember(currentTab) { derivedStateOf { val i = tabs.indexOfFirst { it.route == currentTab }; if (i == -1) 0 else i } }

    // --- AGGRESSIVE PREMIUM DRAG & INDICATOR STATE ---
    var containerWidthPx by remember { mutableFloatStateOf(0f) }
    // Holds the bubble's position in tab units, not pixels: 0f is the first tab and 1.5f is
    // halfway between the second and third. It starts at the initial selection, so nothing slides
    // on first display.
    val indicatorIndexAnim = remember { Animatable(selectedIndex.toFloat()) }
    var prevIndex by remember { mutableIntStateOf(selectedIndex) }
    var isDragging by remember { mutableStateOf(false) }
    // Collects pointer positions during a drag so onDragEnd can read the release velocity; it is
    // reset at every drag start.
    val velocityTracker = remember { VelocityTracker() }

    // Serves as the pointerInput key, so the gesture handler restarts if the tab count changes,
    // and as the divisor that turns container width into tab width.
    val tabCount = tabs.size

    // Sync indicator when selection changes programmatically
    LaunchedEffect(selectedIndex, isMainTabSelected) {
        // The effect reruns on every selection change but leaves the bubble alone mid-drag, so the
        // spring never fights the finger. While profile is selected it also does nothing, so the
        // hidden bubble stays over the last main tab and slides from there when a tab is chosen
        // again.
        if (!isDragging && isMainTabSelected) {
            indicatorIndexAnim.animateTo(
                targetValue = selectedIndex.toFloat(),
                animationSpec = spring(dampingRatio = 0.78f, stiffness = 420f)
            )
            prevIndex = selectedIndex
        }
    }

    // Shared layout transitions for pill visibility
    val indicatorAlpha by animateFloatAsState(
        targetValue = if (isMainTabSelected) 1f else 0f,
        animationSpec = tween(180),
        label = "dockPillAlpha"
    )
    // Leaving the main tabs shrinks the bubble to 0.94 while it fades out over 180 ms; on return
    // it springs to 1.05, slightly larger than the tab slot.
    val indicatorScale by animateFloatAsState(
        targetValue = if (isMainTabSelected) 1.05f else 0.94f,
        animationSpec = spring(dampingRatio = 0.75f, stiffness = 400f),
        label = "dockPillScale"
    )

    // The outer row caps the dock at 520 dp and splits it into the weighted pill and the fixed
    // DOCK_HEIGHT profile circle, 10 dp apart. In the pill's chain, shadow comes before clip so it
    // draws outside the rounded outline. The 4 dp padding comes before onGloballyPositioned, so
    // containerWidthPx is the inner width that the bubble and tab row actually share.
    Row(
        modifier = modifier
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .widthIn(max = 520.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // --- MAIN NAVIGATION PILL WITH DRAGGABLE BUBBLE ---
        Box(
            modifier = Modifier
                .weight(1f)
                .height(DOCK_HEIGHT)
                .shadow(
                    elevation = 18.dp,
                    shape = DOCK_SHAPE,
                    ambientColor = Color.Black.copy(alpha = 0.4f),
                    spotColor = Color.Black.copy(alpha = 0.6f)
                )
                .clip(DOCK_SHAPE)
                .safeHazeChild(hazeState, DOCK_SHAPE)
                .background(dockBackgroundGradient)
                .drawBehind { drawTopSheen(isDark) }
                .border(
                    width = 1.2.dp,
                    brush = dockBorderGradient,
                    shape = DOCK_SHAPE
                )
                .padding(horizontal = 4.dp, vertical = 4.dp)
                .onGloballyPositioned { containerWidthPx = it.size.width.toFloat() }
                // smooth drag math
                .pointerInput(tabCount, selectedIndex) {
                    // During a drag each pixel delta becomes a fraction of a tab: with
                    // containerWidthPx 900 and three tabs, tabWidth is 300, so a 30 px move adds
                    // 0.1 to the index, clamped to 0..2. On release, velocity projects the
                    // position forward by vx × 0.0006: at 1.2 with 1000 px/s it becomes 1.8,
                    // rounds to 2, and tabs[2].route is reported. Cancel springs back to
                    // selectedIndex. Both handlers return early until a width has been measured,
                    // which avoids dividing by zero.
                    // Where the finger has put the bubble; each delta adds to it, not to the
                    // bubble's lagging animated value.
                    var dragPosition = 0f
                    detectHorizontalDragGestures(
                        onDragStart = {
                            isDragging = true
                            velocityTracker.resetTracking()
                            dragPosition = indicatorIndexAnim.value
                            prevIndex = selectedIndex
                        },
                        onDragEnd = {
                            isDragging = false
                            if (containerWidthPx <= 0f || tabCount <= 0) return@detectHorizontalDragGestures
                            val vx = velocityTracker.calculateVelocity().x
                            val target = (indicatorIndexAnim.value + vx * 0.0006f)
                                .roundToInt()
                                .coerceIn(0, tabCount - 1)
                            onTabSelected(tabs[target].route)
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            coroutineScope.launch { indicatorIndexAnim.animateTo(target.toFloat()) }
                            prevIndex = target
                        },
                        onDragCancel = {
                            isDragging = false
                            coroutineScope.launch { indicatorIndexAnim.animateTo(selectedIndex.toFloat()) }
                        },
                        onHorizontalDrag = { change, delta ->
                            change.consume()
                            velocityTracker.addPosition(change.uptimeMillis, change.position)
                            if (containerWidthPx <= 0f || tabCount <= 0) return@detectHorizontalDragGestures
                            val tabWidth = containerWidthPx / tabCount
                            val newVal = dragPosition + (delta / tabWidth)
                            val clamped = newVal.coerceIn(0f, (tabCount - 1).toFloat())
                            dragPosition = clamped
                            coroutineScope.launch { indicatorIndexAnim.animateTo(clamped) }
                            val snap = clamped.roundToInt().coerceIn(0, tabCount - 1)
                            if (snap != prevIndex) {
                                // Each drag event launches a new animateTo toward the clamped
                                // position, which cancels the previous animation on the same
                                // Animatable. This haptic fires once each time the rounded
                                // position moves onto another tab.
                                prevIndex = snap
                                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            }
                        }
                    )
                },
            contentAlignment = Alignment.TopStart
        ) {
            // --- DYNAMIC TRIPLE-TONE TINT LIQUID GLASS INDICATOR ---
            if (containerWidthPx > 0f && tabCount > 0 && indicatorAlpha > 0.01f) {
                // Same tabWidth as in the drag math. The row below gives every tab weight(1f), so
                // each button is exactly this wide and lines up with the bubble.
                val tabWidth = containerWidthPx / tabCount
                // The accent follows the committed selection, not the animated position, so during
                // a drag the bubble keeps the old tab's colour until currentTab changes.
                val activeTab = tabs[selectedIndex.coerceIn(0, tabCount - 1)]
                val accent = activeTab.accentColor

                // Exact width calculations in Dp
                val indicatorWidth = with(density) { (tabWidth - 4f).toDp() }
                // Widths and offsets are computed in pixels and converted to dp. The bubble is 4
                // px narrower than a tab and shifted 2 px in, leaving 2 px on each side: with
                // tabWidth 300 and index 1, the offset is 302 px and the width 296 px.
                val indicatorOffset = with(density) { (indicatorIndexAnim.value * tabWidth + 2f).toDp() }

                // Composed before the tab row in the same Box, so it draws beneath the icons and
                // labels.
                Box(
                    modifier = Modifier
                        .offset(x = indicatorOffset, y = 0.dp)
                        .width(indicatorWidth)
                        .fillMaxHeight()
                        .padding(vertical = 3.dp)
                        .graphicsLayer {
                            // Fade and scale are applied in a graphics layer, which affects only
                            // drawing, so the layout offset and width set above stay fixed while
                            // the bubble animates.
                            alpha = indicatorAlpha
                            scaleX = indicatorScale
                            scaleY = indicatorScale
                        }
                        .clip(CircleShape)
                        // Inner Fill for liquid glass
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    accent.copy(alpha = 0.35f),
                                    accent.copy(alpha = 0.18f)
                                )
                            )
                        )
                        .drawBehind {
                            // Glossy top sheen on the pill
                            drawRoundRect(
                                brush = Brush.verticalGradient(
                                    0.0f to Color.White.copy(alpha = 0.45f),
                                    0.45f to Color.White.copy(alpha = 0.1f),
                                    1.0f to Color.Transparent
                                ),
                                size = Size(size.width, size.height * 0.52f),
                                cornerRadius = androidx.compose.ui.geometry.CornerRadius(size.height / 2f, size.height / 2f)
                            )
                        }
                        .border(
                            width = 1.2.dp,
                            brush = Brush.verticalGradient(
                                0.0f to Color.White.copy(alpha = 0.7f),
                                0.4f to accent.copy(alpha = 0.4f),
                                1.0f to Color.White.copy(alpha = 0.2f)
                            ),
                            shape = CircleShape
                        )
                )
            }

            // Each tab uses weight(1f), so the tabs fill the whole row and SpaceEvenly has no
            // leftover space to share out. Each tab therefore gets exactly containerWidthPx /
            // tabCount.
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Animation state is created inside this loop; the fixed tab order keeps each call
                // at the same place in composition across recompositions.
                tabs.forEach { item ->
                    val selected = currentTab == item.route

                    // Animate selection scale to highlight selected elements elegantly
                    val animScale by animateFloatAsState(
                        targetValue = if (selected) 1.08f else 0.94f,
                        animationSpec = spring(dampingRatio = 0.72f, stiffness = 400f),
                        label = "dockTabScale"
                    )

                    // Selected icons and labels get a strong foreground and unselected ones a
                    // muted tone; the colour change runs over 180 ms, the same as the bubble fade.
                    val tabTint by animateColorAsState(
                        targetValue = if (selected) {
                            if (isDark) Color.White else Color(0xFF0F172A)
                        } else {
                            if (isDark) Color(0xFF94A3B8).copy(alpha = 0.70f) else Color(0xFF64748B)
                        },
                        animationSpec = tween(180),
                        label = "dockTint"
                    )
                    
                    // Combined with indication = null below, no ripple is drawn on press, so the
                    // sliding bubble is the only press feedback.
                    val interaction = remember { MutableInteractionSource() }

                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clip(CircleShape)
                            .clickable(interactionSource = interaction, indication = null) {
                                // Tapping the already-selected tab is ignored: no haptic and no
                                // callback.
                                if (currentTab != item.route) {
                                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                    onTabSelected(item.route)
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // Scaling happens in a graphics layer, so the 1.08 or 0.94 factor changes
                        // how the icon and label look without changing the tab's layout size or
                        // touch area.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .graphicsLayer { 
                                    scaleX = animScale
                                    scaleY = animScale 
                                },
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The label doubles as the content description, so accessibility
                            // services announce "Home", "Explore" or "Library" rather than the
                            // route strings.
                            Icon(
                                imageVector = item.icon,
                                contentDescription = item.label,
                                modifier = Modifier.size(21.dp),
                                tint = tabTint
                            )
                            Spacer(modifier = Modifier.height(2.dp))
                            // maxLines = 1 keeps each label on a single line inside the fixed dock
                            // height.
                            Text(
                                text = item.label,
                                color = tabTint,
                                fontSize = 10.sp,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }

        // --- INDEPENDENT SECOND LIQUID GLASS PROFILE BUTTON ---
        val isProfileSelected = currentTab == "profile"
        
        // Profile is not in the tabs list, so choosing it makes isMainTabSelected false and hides
        // the bubble; this button shows its own selection by scaling and recolouring.
        val animProfileScale by animateFloatAsState(
            targetValue = if (isProfileSelected) 1.08f else 1.0f,
            animationSpec = spring(dampingRatio = 0.78f, stiffness = 420f),
            label = "dockProfileScale"
        )

        val profileTint by animateColorAsState(
            targetValue = if (isProfileSelected) {
                if (isDark) Color.White else Color(0xFF0F172A)
            } else {
                if (isDark) Color(0xFF94A3B8).copy(alpha = 0.70f) else Color(0xFF64748B)
            },
            animationSpec = tween(180),
            label = "dockProfileTint"
        )
        
        val profileInteraction = remember { MutableInteractionSource() }

        Box(
            modifier = Modifier
                .size(DOCK_HEIGHT)
                .graphicsLayer {
                    // The scale layer comes before shadow, clip and border, so the shadow and rim
                    // grow with the circle when it is selected.
                    scaleX = animProfileScale
                    scaleY = animProfileScale
                }
                .shadow(
                    elevation = 18.dp,
                    shape = CircleShape,
                    ambientColor = Color.Black.copy(alpha = 0.4f),
                    spotColor = Color.Black.copy(alpha = 0.6f)
                )
                .clip(CircleShape)
                .safeHazeChild(hazeState, CircleShape)
                .background(
                    if (isProfileSelected) {
                        // When profile is selected, the theme background is replaced by this
                        // button's own accent gradient at 0.35 to 0.25 alpha.
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFF00E5FF).copy(alpha = 0.35f),
                                Color(0xFF0284C7).copy(alpha = 0.25f)
                            )
                        )
                    } else {
                        // When unselected, the circle reuses the pill's background and rim
                        // gradients, so both surfaces match.
                        dockBackgroundGradient
                    }
                )
                .drawBehind { drawTopSheen(isDark) }
                .border(
                    width = 1.2.dp,
                    brush = if (isProfileSelected) {
                        // The selected rim mixes white with the same accent, following the
                        // bubble's white–accent–white border pattern.
                        Brush.verticalGradient(
                            0.0f to Color.White.copy(alpha = 0.8f),
                            0.3f to Color(0xFF00E5FF).copy(alpha = 0.6f),
                            1.0f to Color.White.copy(alpha = 0.3f)
                        )
                    } else {
                        dockBorderGradient
                    },
                    shape = CircleShape
                )
                .clickable(interactionSource = profileInteraction, indication = null) {
                    // As with the tabs, a tap on the already-selected profile is ignored;
                    // otherwise the fixed "profile" route is reported.
                    if (!isProfileSelected) {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        onTabSelected("profile")
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The icon resource is loaded here rather than with the tab icons because it belongs
            // to no DockTabItem.
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_iconsax_profile),
                contentDescription = "Profile",
                modifier = Modifier.size(24.dp),
                tint = profileTint
            )
        }
    }
}
