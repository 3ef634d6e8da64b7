/*
 * Holds one mission's progress toward a target, its reward and its completed and claimed flags, as
 * a record that kotlinx JSON and Firestore can both read and write.
 */
package com.example.data.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, giving Firestore a no-arg constructor; each new instance draws a
 * fresh random id, and JsonNames lets JSON decoding accept camelCase or snake_case keys.
 */
@androidx.room.Entity(tableName = "missions")
@Serializable
@com.google.firebase.firestore.IgnoreExtraProperties
data class Mission(
    @androidx.room.PrimaryKey
    var id: String = java.util.UUID.randomUUID().toString(),
    var title: String = "",
    var description: String = "",
    var target: Int = 1,
    var progress: Int = 0,
    @kotlinx.serialization.json.JsonNames("rewardCurrency", "reward_currency") var rewardCurrency: Double = 15.0,
    @kotlinx.serialization.json.JsonNames("isCompleted", "is_completed") var isCompleted: Boolean = false,
    @kotlinx.serialization.json.JsonNames("isClaimed", "is_claimed") var isClaimed: Boolean = false,
    var category: String = "DAILY",
    @kotlinx.serialization.json.JsonNames("periodKey", "period_key") var periodKey: String = "",
    var badge: String = "COMBAT",
    @kotlinx.serialization.json.JsonNames("actionType", "action_type") var actionType: String = ""
)
