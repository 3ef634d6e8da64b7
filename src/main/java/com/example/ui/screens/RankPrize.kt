/*
 * Pairs a rank, kept as text, with a numeric prize amount.
 */
package com.example.ui.screens

data class RankPrize(val rank: String, val amount: Double)
