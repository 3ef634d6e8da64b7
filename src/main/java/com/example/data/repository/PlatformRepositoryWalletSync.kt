/*
 * The signed-in user's wallet listeners: the user's transactions in the Realtime Database node
 * transactions (by their userId) and in the Firestore collection users/{uid}/transactions fill the
 * local ledger; the user's deposit requests (deposit_requests/{uid}/{requestId}) and withdraw requests
 * (withdraw_requests/{uid}/{requestId}) settle the local transactions they name once they are
 * approved or rejected. Returns a detach action per listener, for stopUserRealtimeSync.
 */
package com.example.data.repository

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.launch

internal fun PlatformRepository.startWalletSync(userId: String): List<() -> Unit> {
    fun listen(ref: Query, onChange: suspend (DataSnapshot) -> Unit): () -> Unit {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                repositoryScope.launch { onChange(snapshot) }
            }

            override fun onCancelled(error: DatabaseError) {}
        }
        ref.addValueEventListener(listener)
        return { ref.removeEventListener(listener) }
    }

    val transactionsRegistration = firestore.collection("users").document(userId).collection("transactions")
        .addSnapshotListener { snapshot, _ ->
            if (snapshot != null) repositoryScope.launch { syncUserTransactions(snapshot, userId) }
        }
    return listOf(
        listen(userTransactionsQuery(userId)) { realtimeTransactionsUpdate(it, this) },
        { transactionsRegistration.remove() },
        listen(getRtdb().getReference(DEPOSIT_REQUESTS).child(userId)) { checkDepositStatuses(it) },
        listen(getRtdb().getReference(WITHDRAW_REQUESTS).child(userId)) { PlatformRepositoryWithdrawSync(it, this).sync() },
    )
}

/** The user's transactions among every user's in the Realtime Database node transactions. */
internal fun PlatformRepository.userTransactionsQuery(userId: String): Query =
    transactionsRef.orderByChild("userId").equalTo(userId)

/** Realtime Database roots of the requests an admin approves or rejects, each keyed by user id, then request id. */
internal const val DEPOSIT_REQUESTS = "deposit_requests"
internal const val WITHDRAW_REQUESTS = "withdraw_requests"
