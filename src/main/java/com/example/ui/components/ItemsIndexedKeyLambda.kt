/*
 * Adapts an index-and-avatar key function into an index-only key lookup over the preset avatar
 * list.
 */
package com.example.ui.components

import com.example.util.AvatarHelper

class ItemsIndexedKeyLambda(private val key: (index: Int, item: AvatarHelper.PresetAvatar) -> Any, private val items: List<AvatarHelper.PresetAvatar>) : Function1<Int, Any> {
  public override operator fun invoke(index: Int): Any {
    return key(index, items[index])
  }
}
