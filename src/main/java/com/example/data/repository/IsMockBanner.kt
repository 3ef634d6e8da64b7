/*
 * Tells seeded placeholder banners from real ones: an id or title marked with the word "mock"
 * (as in "mock_banner_1" or "Mock Offer"). The syncs skip them.
 */
package com.example.data.repository

internal val MOCK_MARKER = Regex("(^|[^a-z])mock([^a-z]|$)", RegexOption.IGNORE_CASE)

fun PlatformRepository.isMockBanner(id: String, title: String): Boolean =
    MOCK_MARKER.containsMatchIn(id) || MOCK_MARKER.containsMatchIn(title)
