/*
 * Draws one drawer entry for a chat session: a chat icon, a single-line title and a close button
 * that asks the view model to delete that session. Selection only changes the icon and title
 * colours.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.viewmodel.ChatSession
import com.example.ui.viewmodel.CustomerSupportViewModel

@Composable
internal fun SessionRow(isSelected: Boolean, session: ChatSession, supportViewModel: CustomerSupportViewModel) {
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val icon = ImageVector.vectorResource(id = R.drawable.ic_untitledui_message_chat_circle)
        // Selected rows tint the icon geminiBlue, and all others fall back to gray.
        val iconTint = if (isSelected) geminiBlue else Color.Gray
        Icon(icon, null, modifier = Modifier.size(16.dp), tint = iconTint)
        Spacer(modifier = Modifier.width(10.dp))
        // weight(1f) gives the title all the width left after the icon, spacer and button, and
        // Ellipsis with maxLines 1 cuts long titles so the close button is never pushed out of the
        // row.
        Text(
            text = session.title,
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = if (isSelected) Color.White else Color(0xFFD0D0D0),
            fontSize = 13.sp
        )
        // Tapping the button hands session.id to the view model. The row keeps no state of its
        // own, so a removal shows only when it is recomposed with new data.
        IconButton(
            onClick = { supportViewModel.deleteSession(session.id) },
            modifier = Modifier.size(24.dp),
            content = { Icon(imageVector = Icons.Default.Close, contentDescription = null) }
        )
    }
}
