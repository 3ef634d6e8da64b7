/*
 * Shows the slot picker while the view model names a tournament for it (the details screen's join
 * button sets slotPickerTournamentId) and clears that on dismiss. The picker opens once the
 * tournament, the user and the tournament's lobby are read, as it takes its starting slot, fields
 * and step from them. Its confirm books through joinTournamentWithSlot; the ticket's Done and the
 * registered card lead to the matches, "Add Balance" to the wallet.
 */
package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import com.example.Routes
import com.example.ui.components.SlotPickerModal
import com.example.ui.viewmodel.PlatformViewModel
import kotlinx.coroutines.flow.combine

@Composable
fun SlotPickerHost(viewModel: PlatformViewModel, onNavigate: (String) -> Unit) {
    val tournamentId by viewModel.slotPickerTournamentId.collectAsState()
    val id = tournamentId ?: return
    val repository = viewModel.repository
    val loaded by remember(id) {
        combine(repository.getTournamentById(id), repository.user, repository.db.tournamentParticipantDao().getParticipantsByTournament(id)) { t, user, lobby ->
            t?.let { Triple(it, user, lobby) }
        }
    }.collectAsState(initial = null)
    val (tournament, user, lobby) = loaded ?: return
    key(id) {
        SlotPickerModal(
            tournament = tournament,
            user = user,
            occupiedParticipants = lobby,
            onDismiss = viewModel::closeSlotPicker,
            onPrimaryAction = { onNavigate(Routes.MATCHES) },
            onSecondaryAction = {
                viewModel.closeSlotPicker()
                onNavigate(Routes.WALLET)
            },
            onConfirmSlot = { slot, ign, uid, team, onResult -> viewModel.joinTournamentWithSlot(id, slot, ign, uid, team, onResult) }
        )
    }
}
