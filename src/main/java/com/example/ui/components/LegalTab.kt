/*
 * Lists the legal tabs, each pairing a title and a short tag with a drawable resource ID, in
 * declaration order.
 */
package com.example.ui.components

import com.example.R

/**
 * Legal tabs, each with a title, a short tag and an icon.
 */
enum class LegalTab(val title: String, val tag: String, val iconRes: Int) {
    TERMS("Terms of Service", "ART. 19(1)(g)", R.drawable.ic_legal_gavel),
    PRIVACY("Data Sovereignty", "DPDP ACT 2023", R.drawable.ic_untitledui_shield_tick),
    DMCA("DMCA & Safe Harbor", "17 U.S.C. §512", R.drawable.ic_untitledui_shield),
    FAIR_PLAY("Sentinel Anti-Cheat", "ZERO TOLERANCE", R.drawable.ic_fair_play_swords),
    REFUNDS("Escrow & Liquidation", "INSTANT UPI", R.drawable.ic_refund_receipt),
    RESPONSIBLE("Operative Welfare", "18+ GATED", R.drawable.ic_age_18_badge),
    /**
     * DMCA and LEGAL_STATUS share the same icon resource, so an icon does not identify a tab.
     */
    LEGAL_STATUS("Skill Jurisprudence", "SUPREME COURT", R.drawable.ic_untitledui_shield)
}
