/*
 * Returns a null content type for every avatar grid index after the list lookup on that index.
 */
package com.example.ui.components

import com.example.util.AvatarHelper

class ItemsIndexedContentTypeLambda(
  private val items: List<AvatarHelper.PresetAvatar>,
) : Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? {
    // No content type; the lookup only checks the index.
    items[index]
    return null
  }
}
