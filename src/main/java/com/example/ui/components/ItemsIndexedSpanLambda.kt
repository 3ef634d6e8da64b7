/*
 * Adapts an index-and-avatar grid span function into the scope-and-index form used for spans,
 * resolving the avatar from the list by index first.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.example.util.AvatarHelper

class ItemsIndexedSpanLambda(private val span: Function3<LazyGridItemSpanScope, Int, AvatarHelper.PresetAvatar, GridItemSpan>, private val items: List<AvatarHelper.PresetAvatar>) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  public override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
    return span(scope, index, items[index])
  }
}
