/*
 * The home screen's promo banner pager: the active banners from Room in their set order, while the
 * system config shows banners. Each page draws the banner in the BannerThemeStyle of its
 * gradientTheme, over its artwork when it has one. With more than one banner the pager turns a
 * page every few seconds (animatePagerToPage); dots below show the page. A tap on a MATCH banner
 * opens its target tournament; any other banner opens its details (description, terms, validity).
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.Banner
import com.example.ui.components.bannerThemeStyle
import com.example.ui.viewmodel.PlatformViewModel
import kotlinx.coroutines.delay

private const val AUTO_SCROLL_MS = 5_000L

@Composable
fun HomeBannerPager(viewModel: PlatformViewModel, onOpenTournament: (String) -> Unit, modifier: Modifier = Modifier) {
    val banners by viewModel.banners.collectAsState(initial = emptyList())
    val config by viewModel.repository._systemConfig.collectAsState()
    if (!config.showBanners || banners.isEmpty()) return
    val pagerState = rememberPagerState { banners.size }
    var details by remember { mutableStateOf<Banner?>(null) }
    if (banners.size > 1) {
        LaunchedEffect(pagerState, banners.size) {
            while (true) {
                delay(AUTO_SCROLL_MS)
                if (!pagerState.isScrollInProgress) animatePagerToPage(pagerState, (pagerState.currentPage + 1) % banners.size)
            }
        }
    }
    Column(modifier.fillMaxWidth().testTag("HomeBannerPager"), horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalPager(state = pagerState, pageSpacing = 12.dp) { page ->
            val banner = banners[page]
            BannerCard(banner) {
                if (banner.actionType.equals("MATCH", true) && banner.targetId.isNotBlank()) onOpenTournament(banner.targetId)
                else details = banner
            }
        }
        if (banners.size > 1) {
            Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                repeat(banners.size) { i ->
                    val color = if (i == pagerState.currentPage) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)
                    Box(Modifier.size(6.dp).clip(CircleShape).background(color))
                }
            }
        }
    }
    details?.let { banner ->
        AlertDialog(
            onDismissRequest = { details = null },
            confirmButton = { TextButton(onClick = { details = null }) { Text("Close") } },
            title = { Text(banner.title, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (banner.description.isNotBlank()) Text(banner.description)
                    if (banner.terms.isNotBlank()) Text("Terms: ${banner.terms}", fontSize = 12.sp)
                    if (banner.validUntil.isNotBlank()) Text("Valid until ${banner.validUntil}", fontSize = 12.sp)
                }
            },
        )
    }
}

@Composable
private fun BannerCard(banner: Banner, onClick: () -> Unit) {
    val style = bannerThemeStyle(banner.gradientTheme)
    Box(
        Modifier.fillMaxWidth().height(150.dp).clip(RoundedCornerShape(20.dp))
            .background(style.gradient).clickable(onClick = onClick)
    ) {
        if (banner.imageUrl.isNotBlank()) {
            AsyncImage(model = banner.imageUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            Box(Modifier.fillMaxSize().background(style.heroGradient))
        }
        Column(Modifier.align(Alignment.BottomStart).padding(16.dp)) {
            Text(
                banner.badgeText,
                color = style.accentColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Black,
                modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(style.chipBackground).padding(horizontal = 8.dp, vertical = 3.dp)
            )
            Spacer(Modifier.height(6.dp))
            Text(banner.title, color = style.textColor, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (banner.subtitle.isNotBlank()) {
                Text(banner.subtitle, color = style.textColor.copy(alpha = 0.85f), fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            Spacer(Modifier.height(8.dp))
            Text(
                banner.ctaText,
                color = style.textColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clip(RoundedCornerShape(10.dp)).background(style.accentSecondary).padding(horizontal = 12.dp, vertical = 5.dp)
            )
        }
    }
}
