/*
 * The app's haptic patterns: a short tick when a scroll stretches past its edge, and a stronger
 * double pulse when a tournament join succeeds.
 */
package com.example.util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

object VeloRixHaptics {

    fun elasticBoundaryTick(context: Context) {
        vibrator(context)?.vibrate(VibrationEffect.createOneShot(12L, 60))
    }

    fun tournamentJoinedSuccess(context: Context, feedback: HapticFeedback) {
        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
        vibrator(context)?.vibrate(VibrationEffect.createWaveform(longArrayOf(0L, 40L, 70L, 60L), -1))
    }

    private fun vibrator(context: Context): Vibrator? =
        context.getSystemService(Vibrator::class.java)?.takeIf { it.hasVibrator() }
}
