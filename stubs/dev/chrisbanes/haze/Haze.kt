/*
 * Stand-in for the haze library (dev.chrisbanes.haze, the 0.5-0.7 API): no served version has the
 * API the app calls, and the served 1.x crashes on Compose 1.7.6. Only the called members are
 * here. It draws no blur: `haze` marks the source content and changes nothing, and `hazeChild`
 * fills its shape with the style's tint, so glass surfaces keep their tinted fill.
 */
package dev.chrisbanes.haze

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.unit.Dp

/** Links the content that is blurred (`haze`) with the surfaces that show it (`hazeChild`). */
@Stable
class HazeState

/** How a child surface shows the content behind it: a tint over a blur with some noise. */
data class HazeStyle(
    val tint: Color,
    val blurRadius: Dp,
    val noiseFactor: Float,
)

/** Marks this content as the source that [hazeChild] surfaces of [state] blur. */
fun Modifier.haze(state: HazeState, style: HazeStyle): Modifier = this

/** Draws [style]'s tint in [shape] behind the rest of this node; the stand-in has no blur. */
fun Modifier.hazeChild(
    state: HazeState,
    shape: Shape = RectangleShape,
    style: HazeStyle,
): Modifier = this.drawBehind {
    drawOutline(shape.createOutline(size, layoutDirection, this), style.tint)
}
