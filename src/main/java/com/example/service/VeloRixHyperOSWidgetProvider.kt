/*
 * Renders a home-screen widget card from locally cached or repository data. Every update request,
 * whether from the system's onUpdate, the refresh broadcast or a direct call, ends in
 * updateWidgetAsync for one widget id. That method runs on the IO dispatcher, picks the most
 * relevant active tournament the user joined, and fills the RemoteViews with either that
 * tournament's details or the user's stats. A thumbnail is downloaded synchronously inside the
 * same coroutine by fetchMonochromeRoundedBitmap, before the single updateAppWidget call. No state
 * is kept between updates, so every refresh re-reads the database and repository.
 */
package com.example.service

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Base64
import android.widget.RemoteViews

import com.example.MainActivity
import com.example.R
import com.example.data.db.AppDatabase
import com.example.data.model.Tournament
import com.example.data.repository.RepositoryManager

import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Home screen widget that shows the latest joined tournament, or the user's stats when there is none.
 */
class VeloRixHyperOSWidgetProvider : AppWidgetProvider() {

    /**
     * Members are static so app code can trigger refreshes without a provider instance, and the
     * instance overrides below delegate to them.
     */
    companion object {
        /**
         * Broadcast action checked in onReceive; an intent carrying it refreshes every placed
         * instance, not only ids carried in the intent.
         */
        const val ACTION_REFRESH_WIDGET = "com.example.service.ACTION_REFRESH_HYPEROS_WIDGET"

        /**
         * Refreshes every placed instance of this widget.
         */
        fun refreshAllWidgets(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, VeloRixHyperOSWidgetProvider::class.java)
            // Ids of every placed instance of this provider; an empty array means no widget is on
            // screen, and the loop does nothing.
            val widgetIds = appWidgetManager.getAppWidgetIds(componentName)
            
            for (widgetId in widgetIds) {
                updateWidgetAsync(context, appWidgetManager, widgetId)
            }
        }

        /**
         * Sends ACTION_REFRESH_WIDGET to this provider as an explicit broadcast (the only form a
         * manifest receiver gets on Android 8+); onReceive then runs [refreshAllWidgets].
         */
        fun triggerWidgetUpdate(context: Context) {
            context.sendBroadcast(Intent(context, VeloRixHyperOSWidgetProvider::class.java).setAction(ACTION_REFRESH_WIDGET))
        }

        /**
         * Builds and applies the widget layout on a background thread.
         */
        private fun updateWidgetAsync(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            // Each call launches its own coroutine, so refreshing N widgets runs N independent
            // loads and downloads in parallel, and the caller returns immediately.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val repository = RepositoryManager.getInstance(context).repository
                    val db = AppDatabase.getDatabase(context)

                    // Prefer the local cache, fall back to the repository
                    val cachedUser = db.userDao().getUserSync() ?: repository.user.firstOrNull()
                    
                    // An empty database list is treated as a miss, so the repository's first
                    // emitted list is used instead; if that flow emits nothing, the list is empty
                    // and the stats layout is shown.
                    val allTournaments = db.tournamentDao().getAllSync().takeIf { it.isNotEmpty() }
                        ?: (repository.tournaments.firstOrNull() ?: emptyList())
                    
                    val registrations = if (cachedUser != null) {
                        // Registrations since time 0, meaning all of them; a failing query yields
                        // an empty list, so the widget still renders from the joined flag and the
                        // repository ids.
                        try { db.tournamentParticipantDao().getParticipantsSince(cachedUser.id, 0L) } catch (e: Exception) { emptyList() }
                    } else {
                        emptyList()
                    }

                    // Maps tournament id to registration time; if one tournament has several
                    // registrations, associate keeps the last one.
                    val participatedMapping = registrations.associate { it.tournamentId to it.registeredAt }

                    // Joined tournaments that are neither completed nor cancelled, live first, then latest registration
                    val relevantTournaments = allTournaments.filter { t ->
                        !t.status.equals("COMPLETED", ignoreCase = true) &&
                            !t.status.equals("CANCELLED", ignoreCase = true) && (
                            t.joined || 
                            repository.userRegisteredTournamentIds.contains(t.id) || 
                            participatedMapping.containsKey(t.id)
                        )
                    }.sortedWith(
                        compareByDescending<Tournament> { it.status.equals("LIVE", ignoreCase = true) }
                            .thenByDescending { t ->
                                participatedMapping[t.id] ?: 0L
                            }
                    )

                    // Ordering example: a LIVE tournament registered at 100 comes before an
                    // upcoming one registered at 500, and among non-live ones 500 beats 100. A
                    // tournament joined only through the flag or the repository ids has no
                    // registration time, sorts as 0 and lands last in its group.
                    val targetMatch: Tournament? = relevantTournaments.firstOrNull()

                    // A fresh RemoteViews is built on every update, so every text the card shows
                    // is set on both branches below.
                    val views = RemoteViews(context.packageName, R.layout.widget_hyperos_match_card)

                    // Open MainActivity, passing the tournament if there is one
                    val launchIntent = Intent(context, MainActivity::class.java).apply {
                        // NEW_TASK is required to start an activity from a non-activity context;
                        // CLEAR_TOP finishes activities above an existing MainActivity in the
                        // task.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        if (targetMatch != null) {
                            putExtra(MainActivity.EXTRA_TOURNAMENT_ID, targetMatch.id)
                        }
                    }
                    // The widget id is the request code, so each widget instance keeps its own
                    // PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would overwrite one
                    // widget's tournamentId extra with another's.
                    val pendingIntent = PendingIntent.getActivity(
                        context,
                        appWidgetId,
                        launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    views.setOnClickPendingIntent(R.id.widget_root, pendingIntent)
                    // The whole card and the button open the same screen.
                    views.setOnClickPendingIntent(R.id.widget_action_btn, pendingIntent)

                    if (targetMatch != null) {
                        val isLive = targetMatch.status.equals("LIVE", ignoreCase = true)
                        // Whitespace-only room ids count as no room, which selects the slot layout
                        // below.
                        val isRoomAvailable = targetMatch.roomId.isNotBlank()

                        // Brand & Status labels
                        views.setTextViewText(R.id.widget_brand_tag, "VELORIX • LATEST JOINED")
                        // Badge precedence: LIVE wins even when a room id is set, then ROOM READY,
                        // then JOINED.
                        views.setTextViewText(
                            R.id.widget_status_badge,
                            if (isLive) "LIVE" else if (isRoomAvailable) "ROOM READY" else "JOINED"
                        )

                        // Match Title & Meta
                        views.setTextViewText(R.id.widget_match_title, targetMatch.title)
                        views.setTextViewText(
                            R.id.widget_match_subtitle,
                            "${targetMatch.game.uppercase()} • ${targetMatch.format.uppercase()} • ${targetMatch.dateTimeStr}"
                        )

                        // Room credentials when a room is set, otherwise slot info
                        if (isRoomAvailable) {
                            // The password is appended only when it is non-blank; for example,
                            // room 4411 with password ab gives "ID: 4411  PASS: ab".
                            val passSuffix = if (targetMatch.roomPassword.isNotBlank()) "  PASS: ${targetMatch.roomPassword}" else ""
                            views.setTextViewText(R.id.widget_room_creds, "ID: ${targetMatch.roomId}$passSuffix")
                            views.setTextViewText(R.id.widget_action_btn, "LOBBY")
                        } else {
                            // Show slot and pool info when room isn't active yet
                            val mySlot = registrations.find { it.tournamentId == targetMatch.id }?.slotNumber ?: 0
                            // Slot 0 means no registration was found, because the lookup defaults
                            // to 0; for example, slot 7 with 40 of 48 filled gives "SLOT #7  •
                            // SLOTS: 40/48  •  POOL: …".
                            val slotStr = if (mySlot > 0) "SLOT #$mySlot  •  " else ""
                            views.setTextViewText(
                                R.id.widget_room_creds, 
                                "${slotStr}SLOTS: ${targetMatch.filledSlots}/${targetMatch.maxSlots}  •  POOL: ${targetMatch.prizePool}"
                            )
                            views.setTextViewText(R.id.widget_action_btn, "VIEW")
                        }

                        // Match preview thumbnail, launcher icon if it can't be loaded
                        views.setViewVisibility(R.id.widget_match_thumb, android.view.View.VISIBLE)
                        // Blocking network call on this IO coroutine, bounded by the fetch
                        // timeouts; the thumbnail is 96 pixels square with 20-pixel corners.
                        val previewBitmap = fetchMonochromeRoundedBitmap(targetMatch.displayImageUrl, 96, 20f)
                        if (previewBitmap != null) {
                            views.setImageViewBitmap(R.id.widget_match_thumb, previewBitmap)
                        } else {
                            // Any failure, including a blank, non-http and non-data URL, falls back to the
                            // round launcher icon.
                            views.setImageViewResource(R.id.widget_match_thumb, R.mipmap.ic_launcher_round)
                        }

                    } else {
                        // The stats layout has no thumbnail, so the view is hidden explicitly
                        // instead of being left at the layout's default visibility.
                        views.setViewVisibility(R.id.widget_match_thumb, android.view.View.GONE)
                        // Blank names, and names containing either filtered word in any case,
                        // become MEMBER; the badge later upper-cases the name and keeps at most 12
                        // characters.
                        val displayUser = cachedUser?.username?.trim()
                            ?.takeIf { it.isNotBlank() && !it.contains("Guest", ignoreCase = true) && !it.contains("Survivor", ignoreCase = true) } 
                            ?: "MEMBER"
                        // With no cached user, every figure falls back to 0.
                        val balanceValue = cachedUser?.balance?.toInt() ?: 0
                        val tokenValue = cachedUser?.tokens ?: 0
                        val matchesPlayed = cachedUser?.matchesPlayed ?: 0
                        val matchesWon = cachedUser?.totalWins ?: 0
                        val matchesKills = cachedUser?.totalKills ?: 0
                        val streakCount = cachedUser?.loginStreak ?: 0
                        // Example: 7 wins in 9 matches gives 77.7, truncated to 77. coerceIn caps
                        // inconsistent counts such as 12 wins in 10 matches at 100, and zero
                        // matches gives 0 instead of dividing by zero.
                        val winRate = if (matchesPlayed > 0) (matchesWon.toDouble() / matchesPlayed.toDouble() * 100.0).toInt().coerceIn(0, 100) else 0

                        views.setTextViewText(R.id.widget_brand_tag, "VELORIX • REAL-TIME STATS")
                        views.setTextViewText(R.id.widget_status_badge, displayUser.uppercase().take(12))
                        views.setTextViewText(R.id.widget_match_title, "VT $balanceValue   •   $tokenValue TOKENS")
                        views.setTextViewText(R.id.widget_match_subtitle, "Matches: $matchesPlayed   •   Wins: $matchesWon   •   Kills: $matchesKills")
                        views.setTextViewText(R.id.widget_room_creds, "STREAK: ${streakCount}D   •   WIN RATE: $winRate%")
                        views.setTextViewText(R.id.widget_action_btn, "STATS")
                    }

                    // Complete update
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                } catch (e: Exception) {
                    // Leave the widget unchanged on failure
                }
            }
        }

        /**
         * Downloads an image and returns it scaled to [targetSize], grayscale and with rounded corners,
         * or null if the URL is unusable or loading fails.
         */
        private fun fetchMonochromeRoundedBitmap(urlStr: String, targetSize: Int, cornerRadius: Float): Bitmap? {
            // Only strings starting with http, which includes https, are fetched, and data: URLs
            // (the synced picked images) are decoded; anything else returns null without opening a
            // connection.
            if (urlStr.isBlank() || !(urlStr.startsWith("http") || urlStr.startsWith("data:"))) return null
            // Declared outside try so that finally can disconnect even when connecting or decoding
            // throws.
            var connection: HttpURLConnection? = null
            return try {
                val bitmap = if (urlStr.startsWith("data:")) {
                    val bytes = Base64.decode(urlStr.substringAfter(','), Base64.DEFAULT)
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                } else {
                    val url = URL(urlStr)
                    connection = url.openConnection() as HttpURLConnection
                    // Timeouts in milliseconds cap how long the widget update waits on a slow host.
                    connection.connectTimeout = 3500
                    connection.readTimeout = 3500
                    connection.doInput = true
                    connection.connect()
                
                    // use closes the stream after decoding; decodeStream returns null for data it
                    // cannot decode.
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                }

                // This return exits the function but still runs the finally block, so the
                // connection is disconnected.
                if (bitmap == null) return null

                // Scale down directly inside bounds
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, true)

                // Rounded mask, then the grayscale image drawn into it
                val output = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888)
                // The canvas writes into output, so everything drawn below ends up in the returned
                // bitmap.
                val canvas = Canvas(output)

                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                val rect = Rect(0, 0, targetSize, targetSize)
                val rectF = RectF(rect)

                // The opaque rounded rectangle drawn first serves as the destination mask for the
                // next draw.
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

                // Matrix grayscale conversion
                val colorMatrix = ColorMatrix()
                colorMatrix.setSaturation(0f) // 0 saturation means perfect grayscale filter
                
                // SRC_IN keeps source pixels only where the destination is already opaque, so the
                // image's corners outside the rounded rectangle stay transparent; this depends on
                // the mask being drawn first.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                paint.colorFilter = ColorMatrixColorFilter(colorMatrix)

                // Source and destination rects are the same full square because scaledBitmap
                // already has sides of targetSize; this one paint both masks and desaturates.
                canvas.drawBitmap(scaledBitmap, rect, rect, paint)

                output
            } catch (e: Exception) {
                // Malformed URLs, network errors and decoding failures all yield null, which the
                // caller maps to the launcher icon.
                null
            } finally {
                connection?.disconnect()
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Only the ids the system asks for are updated here, unlike the refresh broadcast, which
        // updates every instance.
        for (appWidgetId in appWidgetIds) {
            updateWidgetAsync(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The superclass call keeps standard widget broadcasts, such as update, dispatched to
        // onUpdate; the custom action is handled in addition.
        super.onReceive(context, intent)
        if (intent.action == ACTION_REFRESH_WIDGET) {
            refreshAllWidgets(context)
        }
    }
}
