/*
 * Credits a referral commission to the referrer when a referred user makes a deposit. It first
 * asks the server callable function to do the work, and runs the local path only when that call
 * throws. The local path resolves the referral code to a referrer and blocks self-referral and
 * same-contact referral. It then computes a tiered commission and writes balance increments, a
 * transaction and a notification to both Firestore and the Realtime Database. It also mirrors the
 * credit into Room when the referrer is the locally stored user, and any Exception is logged and
 * swallowed so the caller never sees it.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.model.AppNotification
import com.example.data.model.Transaction
import com.example.data.model.User
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The depositTransactionId is sent only to the callable function; the local path uses only the
 * code, payer and amount.
 */
internal suspend fun PlatformRepository.processReferralCommissionOnDeposit(referralCode: String, payerUser: User, depositAmount: Double, depositTransactionId: String) {
        try {
            try {
                val functions = FirebaseFunctions.getInstance()
                // withTimeoutOrNull returns null after 4000 ms instead of throwing, so a timeout
                // reaches the return below and never the fallback.
                val cloudResult: HttpsCallableResult? = withTimeoutOrNull(4000) {
                    functions.getHttpsCallable("processReferralDepositCommission")
                        .call(
                            mapOf(
                                "payerUserId" to payerUser.id,
                                "depositAmount" to depositAmount,
                                "depositTxId" to depositTransactionId
                            )
                        ).await()
                }
                // A success flag only adds a log line; a map without it, a non-map result or a
                // null result returns the same way.
                if (cloudResult?.data is Map<*, *> && (cloudResult.data as Map<*, *>)["success"] == true) {
                    Log.i("PlatformRepository", "Cloud Function processReferralDepositCommission completed successfully: ${(cloudResult.data as Map<*, *>)["message"]}")
                }
                // Any answer (such as already processed), or none within 4 s, leaves the commission
                // to the server: crediting it here too could pay it twice. Only a failed call falls back.
                return
            } catch (e: Exception) {
                // Only an exception from looking up, calling or awaiting the function reaches here
                // and lets the local calculation run.
                Log.w("PlatformRepository", "Cloud Function processReferralDepositCommission fallback: ${e.message}")
            }

            // All four lookups use this form, so " ab12 " is searched as "AB12".
            val cleanCode = referralCode.trim().uppercase()
            val firestore = FirebaseFirestore.getInstance()
            
            var referrerId: String? = null
            var referrerName: String = "Squadmate"
            // Stays 1 when the referrer's user record is missing, which puts the commission in the
            // lowest 10% tier.
            var referralCount: Int = 1
            
            // Priority 1: Check referral_codes Firestore collection
            val referralDoc = firestore.collection("referral_codes").document(cleanCode).get().await()
            // A document that exists but has no userId leaves referrerId null, so the next lookup
            // still runs.
            if (referralDoc.exists()) {
                referrerId = referralDoc.getString("userId")
                referrerName = referralDoc.getString("username") ?: "Squadmate"
            }
            
            // Priority 2: Check user docs with referralCode in Firestore
            if (referrerId == null) {
                // With limit(1), if several users share the code, only the first document returned
                // is used.
                val userQuery = firestore.collection("users").whereEqualTo("referralCode", cleanCode).limit(1).get().await()
                if (!userQuery.isEmpty) {
                    val userDoc = userQuery.documents.first()
                    referrerId = userDoc.id
                    referrerName = userDoc.getString("username") ?: "Squadmate"
                }
            }
            
            // Priority 3: Check RTDB fallback if not found
            if (referrerId == null) {
                // The RTDB user query below runs only when this node is absent, not when it exists
                // without a userId.
                val rtdbRefDoc = FirebaseDatabase.getInstance().getReference("referral_codes").child(cleanCode).get().await()
                if (rtdbRefDoc.exists()) {
                    referrerId = rtdbRefDoc.child("userId").getValue(String::class.java)
                    referrerName = rtdbRefDoc.child("username").getValue(String::class.java) ?: "Squadmate"
                } else {
                    val userQuery = usersRef.orderByChild("referralCode").equalTo(cleanCode).get().await()
                    if (userQuery.exists()) {
                        val userSnap = userQuery.children.firstOrNull()
                        if (userSnap != null) {
                            referrerId = userSnap.key
                            referrerName = userSnap.child("username").getValue(String::class.java) ?: "Squadmate"
                        }
                    }
                }
            }
            
            // When no lookup finds a referrer, nothing is credited and nothing is logged.
            if (referrerId == null) return // Referral code invalid or creator not found
            
            // Prevent self-referral commission
            if (referrerId == payerUser.id) {
                Log.w("PlatformRepository", "Prevented self-referral commission: payer ${payerUser.id} == referrer $referrerId")
                return
            }
            
            // Lookup referrer user to check duplicate identity
            val referrerDoc = usersRef.child(referrerId).get().await()
            
            if (referrerDoc.exists()) {
                // Both the camel-case and snake-case field names are passed, with 1 as the
                // default.
                referralCount = getIntSafe(referrerDoc, "referralCount", "referral_count", 1)
                val referrerPhoneEmail = getStringSafe(referrerDoc, "phoneOrEmail", "email")
                
                // Check if it's the exact same person using different accounts
                if (referrerPhoneEmail.isNotBlank() && referrerPhoneEmail.equals(payerUser.phoneOrEmail, ignoreCase = true)) {
                    Log.w("PlatformRepository", "Prevented duplicate identity referral commission")
                    return
                }
            }
            
            // Determine commission % based on referrer's referral count tier
            val commissionPercent = when {
                // Tiers: a count of 1 or less gives 10%, 2 to 4 gives 12%, and 5 or more gives
                // 15%. For example, a 333 deposit at 10% gives 33.3.
                referralCount <= 1 -> 10.0
                referralCount in 2..4 -> 12.0
                else -> 15.0
            }
            
            // Truncated to two decimals
            val commissionAmount = (depositAmount * (commissionPercent / 100.0)).let {
                (it * 100).toInt() / 100.0
            }
            
            // Truncation can reach zero: 0.05 at 10% is 0.005, times 100 is 0.5, and toInt gives
            // 0, so the function returns here. A zero or negative deposit also stops here.
            if (commissionAmount <= 0.0) return

            // Build commission TX record and update balances in Firestore and RTDB
            val comTxId = "TX-REF-COMM-${System.currentTimeMillis()}-${(1000..9999).random()}"
            // The same record, with its timestamp and random-suffixed id, goes to Firestore, the
            // Realtime Database and possibly Room, so all three share one id.
            val commissionTx = Transaction(
                id = comTxId,
                userId = referrerId,
                type = "REFERRAL_COMMISSION",
                amount = commissionAmount,
                detail = "Referral Commission (${commissionPercent.toInt()}% of ₹${depositAmount.toInt()} deposit by ${payerUser.username})",
                timestamp = System.currentTimeMillis(),
                isPositive = true,
                status = "SUCCESS"
            )
            
            // 1. Firebase Firestore Dual Write
            firestore.collection("users").document(referrerId).update(
                "balance", FieldValue.increment(commissionAmount),
                "walletBalance", FieldValue.increment(commissionAmount),
                "referralEarnings", FieldValue.increment(commissionAmount),
                "updatedAt", FieldValue.serverTimestamp()
            )
            // Neither the update nor the set is awaited. The code moves on at once, and errors
            // from these writes do not reach the catch below.
            firestore.collection("transactions").document(comTxId).set(commissionTx)

            // 2. Firebase Realtime Database Dual Write (server-side increments, as in Firestore)
            usersRef.child(referrerId).child("balance").setValue(ServerValue.increment(commissionAmount))
            // ServerValue.increment adds to the stored value on the server, so concurrent credits
            // add up and do not overwrite each other.
            usersRef.child(referrerId).child("walletBalance").setValue(ServerValue.increment(commissionAmount))
            usersRef.child(referrerId).child("referralEarnings").setValue(ServerValue.increment(commissionAmount))
            transactionsRef.child(comTxId).setValue(commissionTx)
            
            // 3. Send Notification to referrer user
            val notif = AppNotification(
                id = "notif_ref_comm_${System.currentTimeMillis()}",
                title = "₹${commissionAmount.toInt()} Referral Commission Credited!",
                message = "Your referred friend ${payerUser.username} made a deposit of ₹${depositAmount.toInt()}. You earned ${commissionPercent.toInt()}% tier commission (VT ${commissionAmount.toInt()}) directly in your wallet balance.",
                type = "REFERRAL",
                timestamp = System.currentTimeMillis()
            )
            // The notification id comes from the current millisecond and is reused as the key in
            // both databases.
            notificationsRef.child(referrerId).child(notif.id).setValue(notif)
            firestore.collection("users").document(referrerId)
                .collection("notifications").document(notif.id).set(notif)

            // Mirror to Room DB if current user is the referrer
            val currentUser = db.userDao().getUserSync()
            // The local cache changes only when the referrer is the user stored on this device;
            // otherwise that user's local data is left as is.
            if (currentUser?.id == referrerId) {
                db.userDao().update(
                    currentUser.copy(
                        balance = currentUser.balance + commissionAmount,
                        referralEarnings = currentUser.referralEarnings + commissionAmount
                    )
                )
                // Inserting the same commissionTx keeps the local history in step with the remote
                // record id.
                db.transactionDao().insert(commissionTx)
            }
            
            // Logged after the remote writes are only started, since they are not awaited.
            Log.i("PlatformRepository", "Processed ${commissionPercent.toInt()}% referral commission of ₹$commissionAmount for referrer $referrerId on ₹$depositAmount deposit by ${payerUser.username}")
        } catch (e: Exception) {
            // Also catches errors from the lookup awaits and from Room.
            Log.e("PlatformRepository", "Failed to process referral commission on deposit: ${e.message}", e)
        }
    }
