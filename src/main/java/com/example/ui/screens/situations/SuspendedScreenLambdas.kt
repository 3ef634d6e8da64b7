/*
 * Holds the suspended-account screen's fixed Compose content blocks as fields created once with
 * the object. Each block is handed out through an internal getter, so every caller gets the same
 * lambda instance rather than a fresh one per recomposition. Blocks typed RowScope.() -> Unit fit
 * slots that lay content out in a Row; plain () -> Unit blocks fit generic slots such as a title
 * or placeholder. None reads state, so the getters can be called in any order.
 */
package com.example.ui.screens.situations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Shared, stateless pieces of content used by the suspended-account screen. */
object SuspendedScreenLambdas {
  private var bypassButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Bypass", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * Status pill: an 8dp dot, an 8dp gap and an uppercase label, padded 14dp horizontally and 6dp
   * vertically.
   */
  private var underReviewPill: @Composable () -> Unit = {
    Row(
      modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // Modifier order matters: size comes first, then clip, so the background is painted only
      // inside an 8dp circle; drawing the background before the clip would give a square.
      Box(
        modifier = Modifier.size(8.dp).clip(CircleShape).background(color = Color(0xFFFB923C))
      )
      Spacer(modifier = Modifier.width(8.dp))
      // The 1.2sp letter spacing widens the small uppercase label at 11sp.
      Text("ACCOUNT UNDER REVIEW", color = Color(0xFFFED7AA), fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 1.2.sp)
    }
  }

  private var evidenceDialogTitle: @Composable () -> Unit = {
    Text("Submit Verification Evidence", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * The icon has a null contentDescription, so accessibility services skip it and read only the
   * text beside it.
   */
  private var logOutButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(modifier = Modifier.width(8.dp))
    Text("Log Out Account", fontSize = 13.sp, fontWeight = FontWeight.Bold)
  }

  private var submitEvidenceButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Submit Evidence", fontWeight = FontWeight.Bold)
  }

  /**
   * Placeholder text in muted grey, smaller than the entered text.
   */
  private var evidencePlaceholder: @Composable () -> Unit = {
    Text("Enter statement or proof...", color = Color(0xFF64748B), fontSize = 12.sp)
  }

  private var verificationEvidenceButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Rounded.Description, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(modifier = Modifier.width(8.dp))
    Text("Submit Verification Evidence", fontSize = 13.sp, fontWeight = FontWeight.Bold)
  }

  private var cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text("Cancel", color = Color(0xFF94A3B8))
  }

  /**
   * Each getter returns the stored field as is; no code in this object reassigns these private
   * vars, so repeated calls return the identical instance.
   */
  internal fun getBypassButtonContent(): @Composable RowScope.() -> Unit {
    return bypassButtonContent
  }

  internal fun getUnderReviewPill(): @Composable () -> Unit {
    return underReviewPill
  }

  internal fun getEvidenceDialogTitle(): @Composable () -> Unit {
    return evidenceDialogTitle
  }

  internal fun getLogOutButtonContent(): @Composable RowScope.() -> Unit {
    return logOutButtonContent
  }

  internal fun getSubmitEvidenceButtonContent(): @Composable RowScope.() -> Unit {
    return submitEvidenceButtonContent
  }

  internal fun getEvidencePlaceholder(): @Composable () -> Unit {
    return evidencePlaceholder
  }

  internal fun getVerificationEvidenceButtonContent(): @Composable RowScope.() -> Unit {
    return verificationEvidenceButtonContent
  }

  internal fun getCancelButtonContent(): @Composable RowScope.() -> Unit {
    return cancelButtonContent
  }
}
