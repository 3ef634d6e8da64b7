/*
 * Holds one transaction record for Firestore and kotlinx.serialization JSON; every field has a
 * default, so a fresh id is generated when none is supplied.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.firebase.firestore.IgnoreExtraProperties
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Firestore skips stored fields with no matching property, and all-default parameters give the
 * no-argument constructor its mapping needs.
 */
@Entity(tableName = "transactions")
@IgnoreExtraProperties
@Serializable
data class Transaction(
    @PrimaryKey
    var id: String = UUID.randomUUID().toString(),
    var userId: String = "",
    var type: String = "ADD_FUNDS",
    var amount: Double = 0.0,
    var detail: String = "",
    var timestamp: Long = 0L,
    @JsonNames("isPositive", "is_positive")
    @get:com.google.firebase.firestore.PropertyName("isPositive") @set:com.google.firebase.firestore.PropertyName("isPositive")
    var isPositive: Boolean = true,
    var status: String = "SUCCESS"
)
