/*
 * Supplies fixed composable lambdas for the UPI payment QR dialog: the copy icon, the UTR field's
 * label and placeholder, and the abort-confirmation dialog's title, message and button contents.
 * Each one is a val on a singleton object, so every read returns the same lambda instance. None of
 * them take parameters or hold state.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Shared composable lambdas used by the UPI payment QR dialog. */
internal object UpiPaymentQrDialogLambdas {

   /**
    * Draws nothing. It can fill a composable slot that must be given but should stay empty.
    */
   internal val emptyContent: @Composable () -> Unit = {
   }

   /**
    * Fixed at 16 dp and tinted from the theme's primary color, so it follows the active color
    * scheme.
    */
   internal val copyUpiIdIcon: @Composable () -> Unit = {
      Icon(
         imageVector = Icons.Outlined.ContentCopy,
         contentDescription = "Copy UPI ID",
         modifier = Modifier.size(16.dp),
         tint = MaterialTheme.colorScheme.primary
      )
   }

   internal val utrLabel: @Composable () -> Unit = {
      Text("12-Digit UTR / UPI Ref No.")
   }

   internal val utrPlaceholder: @Composable () -> Unit = {
      Text("e.g., 423871928312")
   }

   internal val abortDialogTitle: @Composable () -> Unit = {
      Row(verticalAlignment = Alignment.CenterVertically) {
         // The content description is null because the title text beside it already names the
         // warning.
         Icon(
            imageVector = Icons.Default.Warning,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color(0xFFEF4444)
         )
         // Puts an 8 dp gap between the icon and the title. The Row centers both vertically.
         Spacer(Modifier.width(8.dp))
         Text(
            "Abort Payment?",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
         )
      }
   }

   internal val abortDialogText: @Composable () -> Unit = {
      Text(
         "If you cancel, the locked session will be discarded and no tokens or access will be granted. Are you sure you want to exit?",
         color = MaterialTheme.colorScheme.onSurfaceVariant,
         fontSize = 13.sp
      )
   }

   /**
    * The RowScope receiver lets this be passed as a button's content. The white text depends on
    * the button's container color for contrast.
    */
   internal val confirmCancelButtonContent: @Composable RowScope.() -> Unit = {
      Text(
         "Yes, Cancel Payment",
         color = Color.White,
         fontWeight = FontWeight.Bold
      )
   }

   /**
    * Uses the theme's primary color, unlike the confirm button's fixed white text.
    */
   internal val continuePayingButtonContent: @Composable RowScope.() -> Unit = {
      Text(
         "Continue Paying",
         color = MaterialTheme.colorScheme.primary,
         fontWeight = FontWeight.Bold
      )
   }
}
