/*
 * The answer of a slot join (joinTournament): Success carries the ticket code of the booked slot,
 * Failure the reason the join was refused, in words the player can read.
 */
package com.example.data.repository

sealed class JoinResult {
    data class Success(val message: String) : JoinResult()
    data class Failure(val message: String) : JoinResult()
}
