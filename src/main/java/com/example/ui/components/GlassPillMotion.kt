/*
 * Moves FloatingBottomBar's selection pill. The position is a fractional tab index: a tap springs it
 * to the new tab, a drag sets it from the finger, and a release springs it onto the nearest tab.
 * While the pill travels, `material` and `glassPresence` fade in from 0 to 1, so it turns from the
 * flat pill into the glass pill and grows towards its grown size; once it settles on a tab they
 * fade back to 0 and the pill is flat again. All values are state-backed, so the pill redraws and
 * re-places itself as they change. Every animation runs on the given scope, so the calls return at
 * once and can come from click handlers.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.lerp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@Stable
class GlassPillMotion(
    private val scope: CoroutineScope,
    initialIndex: Int,
) {
    /** Distance between neighbouring tab centres in dp; 0 while the bar is not measured yet. */
    var stepDp by mutableFloatStateOf(0f)

    private val positionAnim = Animatable(initialIndex.toFloat())
    private val materialAnim = Animatable(0f)
    private val presenceAnim = Animatable(0f)
    private var flight: Job? = null

    /** The pill's centre in tab units: 0f is the first tab, 1.5f halfway between the 2nd and 3rd. */
    val position: Float get() = positionAnim.value

    /** How much glass material the pill has, 0 at rest and 1 in full motion. */
    val material: Float get() = materialAnim.value

    /** How clearly the glass lens shows; it follows `material` a little later. */
    val glassPresence: Float get() = presenceAnim.value

    /** True at rest, when the pill shows no glass at all. */
    val isFlat: Boolean get() = material <= 0f && glassPresence <= 0f

    /** The pill's size now: [idle] at rest, growing towards [grown] with the material. */
    fun liveSize(idle: Size, grown: Size): Size = lerp(idle, grown, material)

    /** Springs the pill to tab [index], turning to glass on the way and flat again on arrival. */
    fun animateTo(index: Int) {
        val target = index.toFloat()
        flight?.cancel()
        flight = scope.launch {
            // Before the bar is measured there is no distance to travel, so the pill just moves.
            if (stepDp <= 0f) {
                positionAnim.snapTo(target)
                return@launch
            }
            if (positionAnim.value != target) {
                launch { lens(1f) }
                positionAnim.animateTo(target, GlassSpring)
            }
            lens(0f)
        }
    }

    /** A drag begins: the pill turns to glass and stops any running animation. */
    fun startDrag() {
        flight?.cancel()
        flight = scope.launch {
            positionAnim.stop()
            lens(1f)
        }
    }

    /** During a drag: puts the pill at [position] (in tab units) at once. */
    fun dragTo(position: Float) {
        scope.launch { positionAnim.snapTo(position) }
    }

    /** The drag ends: the pill springs onto tab [index] and settles flat. */
    fun release(index: Int) = animateTo(index)

    private suspend fun lens(target: Float) = coroutineScope {
        launch { materialAnim.animateTo(target, tween(if (target > 0f) 160 else 280)) }
        launch { presenceAnim.animateTo(target, tween(if (target > 0f) 240 else 200)) }
    }
}
