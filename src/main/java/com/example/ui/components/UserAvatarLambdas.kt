package com.example.ui.components

import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.SubcomposeAsyncImageScope

/** Shared composable lambdas used by the user avatar. */
internal object UserAvatarLambdas {

   // Shows the loaded image once the request has succeeded.
   internal val successContent: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Success) -> Unit = {
      SubcomposeAsyncImageContent()
   }
}
