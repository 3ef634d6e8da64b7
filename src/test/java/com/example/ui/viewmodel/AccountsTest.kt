/*
 * Runs PlatformViewModel's account jobs against Firebase Auth, Firestore, the Realtime Database
 * and the stored user: registering by phone or e-mail, logging back in, lockout after wrong
 * passwords, referral codes, and profile edits moving both ways between Room and the remote
 * stores. View model calls report through a Boolean callback, which outcome turns into a plain
 * result by polling. Tests wait in settle before logging out or editing, and logOut waits until
 * both the stored user and the Auth user are gone.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.FreshAppRule
import com.example.awaitCondition
import com.example.data.repository.accountEventOrder
import com.example.util.SecurityInputValidator
import com.example.util.SecurityInputValidator.ValidationResult.Invalid
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account jobs as the app runs them: PlatformViewModel over the repository and the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    @get:Rule
    val fresh = FreshAppRule()

    /**
     * Lazy, so the view model is built in the test body, after FreshAppRule has run its setup; a
     * plain initializer would run at class construction, before any rule.
     */
    private val vm by lazy { PlatformViewModel(ApplicationProvider.getApplicationContext<Application>()) }

    /**
     * start receives a callback that records the Boolean; outcome polls until that callback has
     * fired, then returns its value.
     */
    private fun outcome(start: ((Boolean) -> Unit) -> Unit): Boolean {
        var result: Boolean? = null
        start { result = it }
        awaitCondition { result != null }
        return result!!
    }

    /**
     * Reads the repository's stored user synchronously; null after logout or a failed login.
     */
    private fun stored() = runBlocking { vm.repository.getUserSync() }

    /** The account's first snapshots land, and its listeners attach, before the user gets to the next screen. */
    private fun settle() = awaitCondition { !accountEventOrder.isLocked }

    private fun logOut() {
        settle()
        vm.logout()
        awaitCondition { stored() == null && FirebaseAuth.getInstance().currentUser == null }
    }

    /**
     * Reads users/<uid> from Firestore, blocking until the Task completes.
     */
    private fun firestoreUser(uid: String) = runBlocking { FirebaseFirestore.getInstance().collection("users").document(uid).get().await() }

    @Test
    fun registerByPhoneThenLogInByPhone() {
        // Arguments are username, identifier, password, method and referral code; an empty code
        // means none.
        assertTrue(outcome { vm.registerUser("Ace", "9876543210", "secret1", "phone", "", it) })
        val uid = stored()!!.id
        // Firestore keeps the identifier under phoneOrEmail, and the Realtime Database keeps the
        // username under the user's node.
        assertEquals("9876543210", firestoreUser(uid).getString("phoneOrEmail"))
        assertEquals("Ace", runBlocking { vm.repository.usersRef.child(uid).get().await() }.child("username").value)
        logOut()
        assertTrue(outcome { vm.login("phone", "9876543210", "secret1", it) })
        assertEquals("Ace", stored()?.username)
    }

    @Test
    fun wrongPasswordIsRefusedCountedAndLocksTheAccount() {
        assertTrue(outcome { vm.registerUser("Bo", "bo@mail.com", "secret1", "email", "", it) })
        logOut()
        // Each wrong attempt fails and is counted against the identifier.
        repeat(5) { assertFalse(outcome { vm.login("email", "bo@mail.com", "wrong-pass", it) }) }
        // The fifth failure locked the identifier: the right password is refused too, until the lock ends.
        assertFalse(outcome { vm.login("email", "bo@mail.com", "secret1", it) })
        // Reads the lock from SecurityInputValidator for the same identifier, so the view model's
        // failures were recorded there.
        assertEquals("ACCOUNT_TEMP_LOCKED", (SecurityInputValidator.checkLoginBruteForceLock("bo@mail.com") as Invalid).securityCode)
        assertNull(stored())
    }

    @Test
    fun referralCodeIsCheckedThenLinksTheReferrer() {
        assertTrue(outcome { vm.registerUser("Ref One", "ref@mail.com", "secret1", "email", "", it) })
        val referrer = stored()!!
        logOut()
        // An unknown code fails registration and leaves no Auth user signed in.
        assertFalse(outcome { vm.registerUser("Newbie", "new@mail.com", "secret1", "email", "NOPE-0000", it) })
        assertNull(FirebaseAuth.getInstance().currentUser)
        // The code is passed in lower case and still matches, while referredBy keeps the
        // referrer's code as issued.
        assertTrue(outcome { vm.registerUser("Newbie", "new@mail.com", "secret1", "email", referrer.referralCode.lowercase(), it) })
        assertEquals(referrer.referralCode, stored()!!.referredBy)
        // The callable is unavailable, so the client linked the referrer: count and a notice of their own.
        assertEquals(1L, runBlocking { vm.repository.usersRef.child(referrer.id).child("referralCount").get().await() }.value)
        // True once at least one notification exists for the referrer.
        assertTrue(runBlocking { vm.repository.notificationsRef.child(referrer.id).get().await() }.children.any())
    }

    @Test
    fun profileEditsReachRoomAndFirestoreAndRemoteChangesComeBack() {
        assertTrue(outcome { vm.registerUser("Cy", "cy@mail.com", "secret1", "email", "", it) })
        settle()
        val user = stored()!!
        // Edits a copy of the stored user; the Firestore inGameName and the Room bio must both
        // update.
        vm.saveProfile(user.copy(bio = "GG only", inGameName = "CyIGN"))
        awaitCondition { firestoreUser(user.id).getString("inGameName") == "CyIGN" && stored()?.bio == "GG only" }
        vm.changeAvatar("https://img.example/cy.png")
        // The bio must still be GG only, so the avatar change keeps the earlier edit.
        awaitCondition { stored()?.avatarUrl == "https://img.example/cy.png" && stored()?.bio == "GG only" }
        // Room is written before Firestore, so the document may lag a moment behind.
        awaitCondition { firestoreUser(user.id).getString("avatarUrl") == "https://img.example/cy.png" }
        assertEquals("CyIGN", firestoreUser(user.id).getString("inGameName"))
        // A change made straight in the Realtime Database, with no view model call, must flow back
        // into Room.
        runBlocking { vm.repository.usersRef.child(user.id).updateChildren(mapOf("tokens" to 50)).await() }
        awaitCondition { stored()?.tokens == 50 }
    }
}
