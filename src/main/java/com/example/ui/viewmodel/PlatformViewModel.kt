/*
 * The app's view model: it owns the shared PlatformRepository and Firebase Auth, and holds the UI
 * state the screens read (toasts, the latest joined tournament, the mini player's index, action
 * cooldowns). Most of its work lives in the files beside it, which reach these members directly.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import coil.imageLoader
import coil.request.ImageRequest
import com.example.data.model.UserReport
import com.example.data.repository.PlatformRepository
import com.example.data.repository.RepositoryManager
import com.example.data.repository.cancelUserReport
import com.example.data.repository.deleteUserReport
import com.example.data.repository.emitUserReports
import com.example.data.repository.fileUserReport
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PlatformViewModel(application: Application) : AndroidViewModel(application) {

    val repository: PlatformRepository = RepositoryManager.getInstance(application).repository
    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    val _toastMessage = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val toastMessage: SharedFlow<String> = _toastMessage

    val _latestJoinedTournamentId = MutableStateFlow<String?>(null)
    val latestJoinedTournamentId: StateFlow<String?> = _latestJoinedTournamentId

    val _activeMiniPlayerIndex = MutableStateFlow(0)
    val activeMiniPlayerIndex: StateFlow<Int> = _activeMiniPlayerIndex

    // Filled and counted down by startActionCooldown (StartActionCooldown.kt).
    val _actionCooldownSeconds = MutableStateFlow<Map<String, Int>>(emptyMap())
    val actionCooldownSeconds: StateFlow<Map<String, Int>> = _actionCooldownSeconds

    val isSyncing: StateFlow<Boolean> = repository._isSyncing

    init {
        refreshHomeData()
    }

    fun showToast(message: String) {
        _toastMessage.tryEmit(message)
    }

    /** Starts a forced server fetch; the situation screens' rechecks wait on it with a delay. */
    fun refreshHomeData() {
        viewModelScope.launch { refreshHomeFromServer(this@PlatformViewModel) }
    }

    /** Warms Coil's cache so the images show at once when their screen opens. */
    fun prefetchImages(urls: List<String>) {
        val context = getApplication<Application>()
        urls.filter { it.isNotBlank() }.distinct().forEach { url ->
            context.imageLoader.enqueue(ImageRequest.Builder(context).data(url).build())
        }
    }

    // Support: the signed-in user's problem reports
    @OptIn(ExperimentalCoroutinesApi::class)
    val userReports: StateFlow<List<UserReport>> = repository.user
        .flatMapLatest { user -> flow { emitUserReports(repository, user) } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun fileReport(category: String, title: String, description: String, contact: String, incidentTime: String, relatedId: String) {
        viewModelScope.launch {
            repository.fileUserReport(category, title, description, contact, incidentTime, relatedId)
            showToast("Report filed. Our team will get back to you.")
        }
    }

    fun cancelReport(reportId: String) {
        viewModelScope.launch { repository.cancelUserReport(reportId) }
    }

    fun deleteReport(reportId: String) {
        viewModelScope.launch { repository.deleteUserReport(reportId) }
    }
}
