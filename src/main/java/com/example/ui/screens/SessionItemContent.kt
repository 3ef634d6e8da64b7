/*
 * Draws one chat session as a full-width rounded card in a lazy list, picked by index from the
 * shared items list. Tapping the card gives haptic feedback, selects the session in the view
 * model, then closes the drawer in a coroutine. The card is tinted when its id matches the current
 * session id.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import com.example.ui.viewmodel.ChatSession
import com.example.ui.viewmodel.CustomerSupportViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ─────────────────────────────────────────────────────────────────────────────
// SessionItemContent
// Item content for one chat session in the LazyColumn: a clickable card that
// is highlighted when it is the current session.
// ─────────────────────────────────────────────────────────────────────────────

class SessionItemContent(
    private val items: List<ChatSession>,
    private val haptic: HapticFeedback,
    private val supportViewModel: CustomerSupportViewModel,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val currentSessionId: State<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val session = items[index]
        // Reading the State value here makes the item recompose when the current session id
        // changes; a null current id marks no session active.
        val isActive = session.id == currentSessionId.value

        // Keyed on its inputs, so the same lambda is reused across recompositions until the
        // session or a collaborator changes.
        val onClick: () -> Unit = remember(haptic, supportViewModel, session, this.scope, drawerState) {
            {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                supportViewModel.switchSession(session.id)
                // Closing the drawer suspends while it animates, so it runs in the held coroutine
                // scope; this.scope is the constructor's scope, not the LazyItemScope parameter.
                this.scope.launch { drawerState.close() }
            }
        }

        Surface(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = if (isActive) Color(0xFF282A2E) else Color.Transparent
        ) {
            SessionRow(
                session = session,
                isSelected = isActive,
                supportViewModel = supportViewModel
            )
        }
    }
}
