package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric the way the launcher icon does: Robolectric creates
 * MyApplication and MainActivity from the packaged manifest. Prints what the screen shows (test
 * tags, texts and content descriptions, in tree order) and writes a screenshot to
 * target/app-start.png. Not a test: its name matches none of Surefire's test patterns, so
 * `mvn -B test` leaves it out. Run it with
 *
 *     mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        println("Application: ${MyApplication.getInstance().javaClass.name}")
        println("Activity: ${compose.activity.javaClass.name}, route: ${compose.activity.nav.route}")
        println("The screen shows:")
        printNode(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode(), "  ")
        val png = File("target/app-start.png")
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }

    private fun printNode(node: SemanticsNode, indent: String) {
        val shown = listOfNotNull(
            node.config.getOrNull(SemanticsProperties.TestTag)?.let { "[$it]" },
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(prefix = "\"", postfix = "\""),
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(prefix = "icon: "),
        )
        val next = if (shown.isEmpty()) indent else indent + "  "
        if (shown.isNotEmpty()) println(indent + shown.joinToString(" "))
        node.children.forEach { printNode(it, next) }
    }
}
