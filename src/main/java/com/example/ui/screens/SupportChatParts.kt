/*
 * The small parts of the support chat's message rows: the player's bubble text, the assistant's
 * star logo, the copy and share icons and their actions, and the chat colours.
 */
package com.example.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal val geminiUserMsgBg = Color(0xFF2A2C31)
internal val geminiBlue = Color(0xFF4C8DF6)
private val geminiViolet = Color(0xFF9B72CB)

@Composable
internal fun UserMessageContent(message: ChatMessage) {
    Text(
        text = message.text,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        color = Color.White,
        fontSize = 15.sp,
        lineHeight = 22.sp,
    )
}

/** A four-pointed star in the assistant's blue-to-violet gradient. */
@Composable
internal fun GeminiStarLogo(modifier: Modifier = Modifier, size: Dp) {
    Canvas(modifier.size(size).semantics { contentDescription = "Velorix AI" }) {
        val c = this.size.width / 2f
        val waist = c * 0.22f
        val star = Path().apply {
            moveTo(c, 0f)
            quadraticTo(c + waist, c - waist, this@Canvas.size.width, c)
            quadraticTo(c + waist, c + waist, c, this@Canvas.size.height)
            quadraticTo(c - waist, c + waist, 0f, c)
            quadraticTo(c - waist, c - waist, c, 0f)
            close()
        }
        drawPath(star, Brush.linearGradient(listOf(geminiBlue, geminiViolet), Offset.Zero, Offset(this.size.width, this.size.height)))
    }
}

@Composable
internal fun CopyIcon() {
    Icon(Icons.Default.ContentCopy, contentDescription = "Copy", modifier = Modifier.size(16.dp), tint = Color.Gray)
}

@Composable
internal fun ShareIcon() {
    Icon(Icons.Default.Share, contentDescription = "Share", modifier = Modifier.size(16.dp), tint = Color.Gray)
}

internal fun copyMessage(context: Context, message: ChatMessage) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("Velorix AI", message.text))
    Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show()
}

internal fun shareMessage(context: Context, message: ChatMessage) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message.text)
    context.startActivity(Intent.createChooser(send, "Share reply"))
}
