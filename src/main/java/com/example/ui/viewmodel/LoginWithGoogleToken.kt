/*
 * Signs a user in with a Google ID token, clearing local state first so no data from a previous
 * account remains. The steps run in order: wipe the database and reset view-model state, exchange
 * the token for a Firebase credential, sign in, force a server fetch, then create a local profile
 * only if none is cached.
 */
package com.example.ui.viewmodel

import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.tasks.await

suspend fun loginWithGoogleToken(model: PlatformViewModel, idToken: String) {
                // Wipe local database completely before a new user logs in
                model.repository.clearUserDatabase()
                model._latestJoinedTournamentId.value = null
                model._activeMiniPlayerIndex.value = 0
                // The second argument, the access token, is null, so only the ID token is used.
                val credential = GoogleAuthProvider.getCredential(idToken, null)
                // await suspends until sign-in finishes and rethrows any failure, so the later
                // steps run only after a successful login.
                model.auth.signInWithCredential(credential).await()
                
                // Fetch newest data from server immediately
                model.repository.fetchDataFromServer(true)
                
                val cachedUser = model.repository.getUserSync()
                if (cachedUser == null) {
                    // Initialize user if first time
                    val firebaseUser = model.auth.currentUser
                    val displayName = firebaseUser?.displayName ?: firebaseUser?.email?.substringBefore("@") ?: "Player_${(1000..9999).random()}"
                    // We set email in the database entity to what Google provided
                    val emailStr = firebaseUser?.email ?: ""
                    model.repository.saveUserProfile(displayName, emailStr)
                }

}
