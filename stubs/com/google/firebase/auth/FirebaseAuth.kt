/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth: FirebaseAuth, FirebaseUser,
 * AuthResult, AuthCredential, GoogleAuthProvider): firebase-auth is not served here. Own code,
 * written from the app's callers; only the members they call. A plain in-memory sign-in service
 * for this process:
 * - createUserWithEmailAndPassword makes an account and signs it in; it refuses an e-mail that
 *   already has an account and a password shorter than 6 characters;
 * - signInWithEmailAndPassword refuses an unknown e-mail and a wrong password;
 * - signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)) signs in the Google
 *   account the ID token names (a JWT's "sub", "email" and "name" claims; the token is not
 *   verified), making the account on first use; a blank token is refused;
 * - signOut clears currentUser.
 * Every Task is complete when returned; a refusal is a failed Task whose exception says why.
 */
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.firebase.StandIn
import org.json.JSONObject
import java.util.UUID

class FirebaseAuth private constructor() {

    private class Account(val user: FirebaseUser, val password: String?)

    /** Accounts by lower-case e-mail, or "google:<sub>" for a Google account without e-mail. */
    private val accounts = HashMap<String, Account>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    @Synchronized
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val key = email.trim().lowercase()
        if (accounts.containsKey(key)) {
            return StandIn.failed(Exception("The email address is already in use by another account."))
        }
        if (password.length < 6) {
            return StandIn.failed(Exception("The given password is invalid. [ Password should be at least 6 characters ]"))
        }
        val user = FirebaseUser(newUid(), email.trim(), null)
        accounts[key] = Account(user, password)
        return signedIn(user)
    }

    @Synchronized
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = accounts[email.trim().lowercase()]
            ?: return StandIn.failed(Exception("There is no user record corresponding to this identifier. The user may have been deleted."))
        if (account.password == null || account.password != password) {
            return StandIn.failed(Exception("The password is invalid or the user does not have a password."))
        }
        return signedIn(account.user)
    }

    @Synchronized
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val idToken = credential.idToken
        if (credential.provider != GoogleAuthProvider.PROVIDER_ID || idToken.isNullOrBlank()) {
            return StandIn.failed(Exception("The supplied auth credential is malformed or has expired."))
        }
        val claims = jwtClaims(idToken)
        val sub = claims?.optString("sub").orEmpty().ifBlank { UUID.nameUUIDFromBytes(idToken.toByteArray()).toString() }
        val email = claims?.optString("email").orEmpty().ifBlank { null }
        val name = claims?.optString("name").orEmpty().ifBlank { null }
        val key = email?.lowercase() ?: "google:$sub"
        val account = accounts.getOrPut(key) { Account(FirebaseUser(newUid(), email, name), null) }
        return signedIn(account.user)
    }

    fun signOut() {
        currentUser = null
    }

    private fun signedIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        return StandIn.done(AuthResult(user))
    }

    private fun newUid(): String = UUID.randomUUID().toString().replace("-", "").take(28)

    /** The payload of a JSON Web Token, or null when the token is not one. */
    private fun jwtClaims(token: String): JSONObject? = try {
        val parts = token.split('.')
        if (parts.size != 3) null
        else JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
    } catch (e: Exception) {
        null
    }

    companion object {
        private var instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = synchronized(this) { instance }

        /** Drops every account and signs out, for a clean service in each test. */
        @JvmStatic
        fun resetForTesting() = synchronized(this) { instance = FirebaseAuth() }
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?, val displayName: String?)

class AuthResult internal constructor(val user: FirebaseUser?)

open class AuthCredential internal constructor(internal val provider: String, internal val idToken: String?)

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(PROVIDER_ID, idToken)
}
