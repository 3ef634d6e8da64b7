/*
 * Maps each emitted banner list to image URLs and has the view model prefetch them.
 */
package com.example.ui.viewmodel

import com.example.data.model.Banner
import kotlinx.coroutines.flow.FlowCollector

internal class BannerPrefetchCollector(private val viewModel: PlatformViewModel) : FlowCollector<List<Banner>> {
    override suspend fun emit(value: List<Banner>) {
        viewModel.prefetchImages(value.map { it.imageUrl })
    }
}
