/*
 * Stand-in for Google's account picker (Credential Manager with a Google ID option): Play services
 * and its sign-in sheet do not exist here. Own code, not the library's API. It "picks" one local
 * test account and returns an unsigned ID token (a JWT whose payload carries the account's sub,
 * email and name claims and the server client id as audience), which the Firebase Auth stand-in
 * reads without verifying. account = null stands for a picker the user closed: no token.
 */
package com.google.android.libraries.identity.googleid

import android.content.Context
import android.util.Base64
import org.json.JSONObject

object GoogleIdTokenPicker {

    data class Account(val sub: String, val email: String, val name: String)

    @Volatile
    var account: Account? = Account("100000000000000000001", "player.one@gmail.com", "Player One")

    fun requestIdToken(context: Context, serverClientId: String): String? {
        val picked = account ?: return null
        val now = System.currentTimeMillis() / 1000
        val claims = JSONObject(
            mapOf(
                "iss" to "https://accounts.google.com", "aud" to serverClientId, "sub" to picked.sub,
                "email" to picked.email, "name" to picked.name, "iat" to now, "exp" to now + 3600
            )
        )
        return "${encode("""{"alg":"none","typ":"JWT"}""")}.${encode(claims.toString())}."
    }

    private fun encode(json: String): String =
        Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
