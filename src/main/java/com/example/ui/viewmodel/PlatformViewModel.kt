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
import com.example.data.repository.PlatformRepository
import com.example.data.repository.RepositoryManager
import com.example.data.repository.claimMissionReward
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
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

    // Notifications, banners, leaderboard, missions
    val notifications: Flow<List<com.example.data.model.AppNotification>> = repository.notifications
    val banners: Flow<List<com.example.data.model.Banner>> = repository.banners
    val leaderboard: Flow<List<com.example.data.model.LeaderboardPlayer>> = repository.leaderboard
    val missions: Flow<List<com.example.data.model.Mission>> = repository.missions.withoutLeaderboardMissions()

    init {
        viewModelScope.launch { repository.banners.collect(BannerPrefetchCollector(this@PlatformViewModel)) }
    }

    fun markNotificationAsRead(id: String) {
        viewModelScope.launch { repository.db.appNotificationDao().markAsRead(id) }
    }

    fun deleteNotification(id: String) {
        viewModelScope.launch { repository.db.appNotificationDao().delete(id) }
    }

    fun clearAllNotifications() {
        viewModelScope.launch { repository.db.appNotificationDao().deleteAll() }
    }

    /** Claims the mission's reward and reports the tokens granted, or why none were. */
    fun claimMission(mission: com.example.data.model.Mission) {
        viewModelScope.launch {
            repository.claimMissionReward(mission.id)
                .onSuccess { showToast("+$it tokens claimed") }
                .onFailure { showToast(it.message ?: "Could not claim the reward") }
        }
    }
}
