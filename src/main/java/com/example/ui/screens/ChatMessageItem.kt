/*
 * Draws one chat row inside a lazy list, choosing the layout from the isUser flag of the message
 * at the given index in the list held by the instance. User rows right-align a bubble with a
 * capped width. Assistant rows place the logo, the text and a copy/share action row side by side,
 * and they need the Context for those actions.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renders one chat message of the support list: user messages as a bubble on the
 * right, assistant replies with the logo, the text and copy/share actions.
 */
internal class ChatMessageItem(
    private val items: List<ChatMessage>,
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // List indexing throws for an index outside items, so the list's item count must match
        // items.size.
        val message = items[index]
        if (message.isUser) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // The 290dp cap makes long text wrap inside the bubble. The corner sizes run
                // top-start, top-end, bottom-end, bottom-start, so only the bottom-end corner is
                // tighter at 6dp.
                Surface(
                    modifier = Modifier.widthIn(max = 290.dp),
                    shape = RoundedCornerShape(20.dp, 20.dp, 6.dp, 20.dp),
                    color = geminiUserMsgBg,
                    border = BorderStroke(1.dp, Color(0x22FFFFFF))
                ) {
                    UserMessageContent(message)
                }
            }
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The padding moves the 24dp logo 4dp down from the top of the row.
                GeminiStarLogo(modifier = Modifier.padding(top = 4.dp), size = 24.dp)
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the column whatever width remains after the 24dp logo and the
                // 12dp spacer, so long replies wrap instead of overflowing the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = message.text,
                        color = Color(0xFFF1F3F4),
                        fontSize = 15.sp,
                        lineHeight = 23.sp,
                    )
                    Row(
                        modifier = Modifier.padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // remember keyed on context and message reuses the click lambda across
                        // recompositions and rebuilds it when either key changes, so copy always
                        // acts on this row's message.
                        IconButton(
                            onClick = remember(context, message) { { copyMessage(context, message) } },
                            modifier = Modifier.size(32.dp)
                        ) { CopyIcon() }
                        // Keyed like copy, so share also acts on this row's message.
                        IconButton(
                            onClick = remember(context, message) { { shareMessage(context, message) } },
                            modifier = Modifier.size(32.dp)
                        ) { ShareIcon() }
                    }
                }
            }
        }
    }
}
