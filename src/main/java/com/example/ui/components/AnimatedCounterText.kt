/*
 * Renders numbers and strings with Compose animations. AnimatedRollingCounter formats a Number as
 * a whole number or with two decimals, and can spring-interpolate it. Until the value first
 * changes it shows one plain Text; after that it splits the string into characters and hands each
 * digit to AnimatedDigit, which rolls the new glyph in vertically in the counting direction. Two
 * remembered states persist across recompositions: the last seen target and whether a change has
 * happened, and a LaunchedEffect updates both. AnimatedFadeSlideText works separately: it
 * cross-fades and slides whole strings whenever the text changes.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import java.util.Locale

@Composable
fun AnimatedRollingCounter(
    targetValue: Number,
    modifier: Modifier = Modifier,
    prefix: String = "",
    suffix: String = "",
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight.Bold,
    color: Color = Color.Unspecified,
    letterSpacing: TextUnit = 0.sp,
    style: TextStyle = LocalTextStyle.current,
    animate: Boolean = false
) {
    // All comparisons, formatting and interpolation work on the Double form, so Int, Long, Float
    // and Double inputs share one path.
    val targetDouble = targetValue.toDouble()
    
    // Spring interpolation of the displayed value when animate is set
    val animatedValueState = if (animate) {
        // The displayed value springs toward the target, so frames in between show values in
        // between rather than jumping straight to the new number.
        animateFloatAsState(
            targetValue = targetDouble.toFloat(),
            animationSpec = spring(
                dampingRatio = 0.85f,
                stiffness = 200f
            ),
            label = "rolling_number_interpolation"
        )
    } else {
        null
    }

    // Without animation the target itself is shown.
    val currentDouble = animatedValueState?.value?.toDouble() ?: targetDouble

    // Map correct format based on input type (integers vs decimal)
    val formattedString = if (targetValue is Int || targetValue is Long || (targetDouble % 1.0 == 0.0)) {
        // toLong truncates toward zero, so a mid-spring frame at 14.7 on the way from 10 to 20
        // shows "14"; a Double target such as 3.0 also takes this branch and shows "3".
        currentDouble.toLong().toString()
    } else {
        // Locale.US keeps the decimal separator a period whatever the device locale, for example
        // 1.5 becomes "1.50".
        String.format(Locale.US, "%.2f", currentDouble)
    }

    // Seeded with the first target, so the first composition is not counted as a change.
    val previousTarget = remember { mutableDoubleStateOf(targetDouble) }
    // Starts false, so the first render is one Text; the code here only ever sets it to true, so
    // per-digit rendering stays on once the value has changed.
    val rollDigits = remember { mutableStateOf(false) }
    // The direction of the last change, set by the effect before it records the new target; up
    // until the value first changes.
    val isCountingUp = remember { mutableStateOf(true) }

    // The effect restarts whenever the target changes; it also runs on first entry, when the guard
    // below finds the values equal and leaves both states alone.
    LaunchedEffect(targetDouble) {
        if (targetDouble != previousTarget.doubleValue) {
            rollDigits.value = true
            isCountingUp.value = targetDouble > previousTarget.doubleValue
            previousTarget.doubleValue = targetDouble
        }
    }

    // Prefix, number and suffix sit in one row, centred vertically.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An empty prefix adds no Text at all.
        if (prefix.isNotEmpty()) {
            Text(
                text = prefix,
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                letterSpacing = letterSpacing,
                style = style
            )
        }

        // Once the value has changed, digits are rendered and animated one by one
        if (rollDigits.value) {
            // Only digits roll; a minus sign or decimal point is drawn as static Text.
            formattedString.forEachIndexed { index, char ->
                val isNumeric = char.isDigit()
                if (isNumeric) {
                    // Keyed by position and length, so digits reset when the length of the number changes
                    key("digit_${index}_${formattedString.length}") {
                        // Every digit gets the same direction, so the whole number rolls one way.
                        AnimatedDigit(
                            digit = char,
                            increasing = isCountingUp.value,
                            fontSize = fontSize,
                            fontWeight = fontWeight,
                            color = color,
                            letterSpacing = letterSpacing,
                            style = style
                        )
                    }
                } else {
                    // Non-digit characters keep their position without any transition.
                    Text(
                        text = char.toString(),
                        color = color,
                        fontSize = fontSize,
                        fontWeight = fontWeight,
                        letterSpacing = letterSpacing,
                        style = style
                    )
                }
            }
        } else {
            // The whole formatted string is shown before any change has happened.
            Text(
                text = formattedString,
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                letterSpacing = letterSpacing,
                style = style
            )
        }

        // An empty suffix adds no Text at all.
        if (suffix.isNotEmpty()) {
            Text(
                text = suffix,
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                letterSpacing = letterSpacing,
                style = style
            )
        }
    }
}

/**
 * Shows one character and animates it only when the character differs from the previous one.
 * Counting up, the new glyph slides in from a full height above while the old one leaves downward;
 * counting down mirrors this. The spring sets the slide motion, and the fade-in (150 ms) runs
 * slightly longer than the fade-out (120 ms). SizeTransform(clip = false) lets the sliding glyphs
 * draw outside the digit's bounds.
 */
@Composable
private fun AnimatedDigit(
    digit: Char,
    increasing: Boolean,
    fontSize: TextUnit,
    fontWeight: FontWeight,
    color: Color,
    letterSpacing: TextUnit,
    style: TextStyle
) {
    // Remembered on the direction, so the transition lambda is rebuilt only when counting flips
    // between up and down.
    val spec: AnimatedContentTransitionScope<Char>.() -> ContentTransform = remember(increasing) {
        {
            // Offsets are in pixels of the glyph height: -it starts one full height above, it one
            // full height below.
            if (increasing) {
                (slideInVertically(
                    animationSpec = spring(dampingRatio = 0.82f, stiffness = 550f),
                    initialOffsetY = { -it }
                ) + fadeIn(tween(150))) togetherWith (slideOutVertically(
                    animationSpec = spring(dampingRatio = 0.82f, stiffness = 550f),
                    targetOffsetY = { it }
                ) + fadeOut(tween(120))) using SizeTransform(clip = false)
            } else {
                (slideInVertically(
                    animationSpec = spring(dampingRatio = 0.82f, stiffness = 550f),
                    initialOffsetY = { it }
                ) + fadeIn(tween(150))) togetherWith (slideOutVertically(
                    animationSpec = spring(dampingRatio = 0.82f, stiffness = 550f),
                    targetOffsetY = { -it }
                ) + fadeOut(tween(120))) using SizeTransform(clip = false)
            }
        }
    }

    // The Char is the target state, so a recomposition with the same digit starts no animation.
    AnimatedContent(
        targetState = digit,
        transitionSpec = spec,
        label = "animated_digit_$digit"
    ) { targetChar ->
        Text(
            text = targetChar.toString(),
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            letterSpacing = letterSpacing,
            style = style
        )
    }
}

/**
 * Replaces whole strings with a fade and a short vertical slide; equal text gives no transition.
 */
@Composable
fun AnimatedFadeSlideText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    color: Color = Color.Unspecified,
    letterSpacing: TextUnit = 0.sp,
    style: TextStyle = LocalTextStyle.current,
    maxLines: Int = Int.MAX_VALUE
) {
    // The incoming text fades in over 220 ms and rises from a third of its height below, e.g. 20
    // px for a 60 px line; the outgoing text fades over 160 ms and moves up by a third.
    AnimatedContent(
        targetState = text,
        modifier = modifier,
        transitionSpec = {
            (fadeIn(
                animationSpec = tween(durationMillis = 220, easing = LinearOutSlowInEasing)
            ) + slideInVertically(initialOffsetY = { it / 3 }, animationSpec = spring(dampingRatio = 0.85f, stiffness = 400f))) togetherWith
            (fadeOut(
                animationSpec = tween(durationMillis = 160, easing = FastOutLinearInEasing)
            ) + slideOutVertically(targetOffsetY = { -it / 3 }, animationSpec = spring(dampingRatio = 0.85f, stiffness = 400f)))
        },
        label = "animated_text_$text"
    ) { targetText ->
        Text(
            text = targetText,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            letterSpacing = letterSpacing,
            style = style,
            maxLines = maxLines
        )
    }
}
