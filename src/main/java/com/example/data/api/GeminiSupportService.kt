/*
 * Produces chat replies for a tournament support assistant, trying remote Gemini models first and
 * a locally built reply last. getResponse validates the message and builds one plain-text prompt
 * from a persona block, recent history and the sanitized message. It then walks the ordered model
 * names from buildCandidateCascade, first through the REST endpoint when the caller supplies its
 * own key, then through the Firebase AI SDK, and returns the first non-blank text. If nothing
 * answers, synthesizeConversationalFallback builds a reply from keywords and from stats parsed out
 * of the context summary. streamResponse is a lighter path that uses only the first cascade model
 * and the same fallback on error; the object keeps no mutable state.
 */
package com.example.data.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import com.example.util.SecurityInputValidator
import com.google.firebase.Firebase
import com.google.firebase.ai.GenerativeModel
import com.google.firebase.ai.ai
import com.google.firebase.ai.type.content
import com.google.firebase.ai.type.generationConfig
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONArray
import org.json.JSONObject
import kotlin.text.Charsets

object GeminiSupportService {
    private const val TAG = "GeminiSupportService"
    const val PRO_MODEL = "gemini-4-argon" // Display model name used for deep thinking
    /**
     * Default for both public entry points, and present in every cascade branch, so it is always
     * tried.
     */
    const val DEFAULT_MODEL = "gemini-3.8-flash"
    const val LITE_MODEL = "gemini-3.5-flash-lite"

    // Fallback model aliases tried after the display models
    private const val ALIAS_PRO_2_5 = "gemini-2.5-pro"
    /**
     * These aliases are lowercase, like the display names, because buildCandidateCascade compares
     * them against a lowercased request.
     */
    private const val ALIAS_FLASH_2_5 = "gemini-2.5-flash"
    private const val ALIAS_LITE_2_5 = "gemini-2.5-flash-lite"
    private const val FALLBACK_FLASH_2_0 = "gemini-2.0-flash"

    /** Base URL of the Gemini REST endpoint (the custom-key path); a setting, so it can be pointed elsewhere. */
    var restBaseUrl = "https://generativelanguage.googleapis.com"

    /**
     * Builds a cascading list of model names for Firebase AI Logic / REST API,
     * tried in order until one of them answers.
     */
    private fun buildCandidateCascade(
        requestedModel: String,
        deepThinking: Boolean
    ): List<String> {
        // Lowercasing and trimming let inputs such as " Pro" or "GEMINI-2.5-PRO" hit the same
        // branch as the constants.
        val normalized = requestedModel.lowercase().trim()
        val baseList = ArrayList<String>()

        // deepThinking wins over the requested name, so ("lite", true) still gets the pro cascade
        // of five names starting with PRO_MODEL.
        if (deepThinking || normalized == PRO_MODEL || normalized == ALIAS_PRO_2_5 || normalized == "pro") {
            baseList.add(PRO_MODEL)
            baseList.add(DEFAULT_MODEL)
            baseList.add(ALIAS_PRO_2_5)
            baseList.add(ALIAS_FLASH_2_5)
            baseList.add(FALLBACK_FLASH_2_0)
        } else if (normalized == LITE_MODEL || normalized == ALIAS_LITE_2_5 || normalized == "lite") {
            baseList.add(LITE_MODEL)
            baseList.add(DEFAULT_MODEL)
            baseList.add(ALIAS_LITE_2_5)
            baseList.add(ALIAS_FLASH_2_5)
            baseList.add(FALLBACK_FLASH_2_0)
        } else {
            baseList.add(DEFAULT_MODEL)
            baseList.add(LITE_MODEL)
            baseList.add(ALIAS_FLASH_2_5)
            baseList.add(FALLBACK_FLASH_2_0)
        }
        // distinct() keeps the first occurrence of each name, so the order above is the order
        // tried.
        return baseList.distinct()
    }

    /**
     * Constructs a Firebase AI Logic client for a given model.
     */
    private fun createFirebaseModel(realModelId: String): GenerativeModel {
        // A new client is built per candidate. Only temperature is configured and no system
        // instruction is set, so the persona reaches the model inside the prompt text.
        return Firebase.ai.generativeModel(
            modelName = realModelId,
            generationConfig = generationConfig {
                // Same temperature as the REST request body, so both paths sample alike.
                temperature = 0.75f
            }
        )
    }

    /**
     * Builds the system persona and tournament context guidelines,
     * followed by the sanitized player context when one is given.
     */
    private fun buildSystemPrompt(userContextSummary: String?): String {
        val contextBlock = if (!userContextSummary.isNullOrBlank()) {
            // The context is capped through sanitizeUserInput with a limit of 500 before it is
            // embedded; blank or null context adds nothing.
            val safeContext = SecurityInputValidator.sanitizeUserInput(userContextSummary, 500)
            "\n\n[Active Authenticated Player Context]:\n$safeContext"
        } else ""

        // The persona text is returned as a string and concatenated ahead of history and the
        // player message by the callers, not sent as a separate role.
        return "You are Velorix AI, an intelligent, conversational, friendly, and knowledgeable AI assistant for the Velorix Esports Platform (Free Fire & BGMI tournaments).\n\n" +
                "HOW TO RESPOND:\n" +
                "- Speak naturally like a real human-like AI assistant (supports English, Hinglish, and Hindi naturally based on how the player talks to you!).\n" +
                "- Never give robotic, canned, copy-paste template replies. Directly answer the exact question, scenario, or strategy the user is asking about.\n" +
                "- You can help with:\n" +
                "  1. Velorix Tournaments, Slot Selection, Match Pass QR codes, Room ID & Password access (released 15 minutes before match start).\n" +
                "  2. Free Fire & BGMI gameplay tips, sensitivity settings, weapon loadouts, custom room tactics, squad coordination, and drop-zone strategies.\n" +
                "  3. Wallet deposits, VT balance, referral bonuses (up to 20% usable on entry fees), UPI withdrawals, and prize pool breakdowns.\n" +
                "  4. Free Fire UID / BGMI IGN linking & screenshot verification (UPI receipts, match results, profile screenshots).\n" +
                "  5. Explaining app features, troubleshooting issues, or helping log support tickets.\n" +
                "- Keep your answers conversational, helpful, and tailored to the user's message and their player profile context below." +
                contextBlock
    }

    /**
     * One-shot response generator with automatic cascade & fallbacks:
     * 1. Tries custom user-saved API key via direct REST API across all models in the cascade.
     * 2. Tries the app's primary Firebase AI Logic SDK across all models in the cascade.
     * 3. Falls back to context-aware, in-app bot replies as a final fallback (offline-friendly).
     */
    suspend fun getResponse(
        userMessage: String,
        imageUriBase64: String? = null,
        previousMessages: List<Pair<String, Boolean>> = emptyList(), // List of (text, isPlayerSender)
        customApiKey: String? = null,
        modelName: String = DEFAULT_MODEL,
        useThinking: Boolean = false,
        userContextSummary: String? = null
    ): String = withContext(Dispatchers.IO) {
        // Validate the prompt against the security guardrails
        val validation = SecurityInputValidator.validateAiPrompt(userMessage)
        // A blocked prompt never reaches any model or the fallback; the reason is returned as the
        // reply text itself.
        if (validation is SecurityInputValidator.ValidationResult.Invalid) {
            Log.w(TAG, "Blocked unsafe AI prompt (${validation.securityCode}): ${validation.reason}")
            return@withContext "\u26a0\ufe0f **Security Guardrail Active:** ${validation.reason}"
        }
        // Anything not Invalid is treated as Valid, and only its sanitized value is used from here
        // on.
        val safePrompt = (validation as SecurityInputValidator.ValidationResult.Valid).sanitizedValue

        // Build system instruction & history context string
        val sysPrompt = buildSystemPrompt(userContextSummary)
        // Only the last 8 history entries are used, oldest first. With 10 prior messages, the
        // first two are dropped, and each kept text goes through sanitizeUserInput with a 450
        // limit.
        val historyContext = if (previousMessages.isNotEmpty()) {
            "\n\n[Recent Conversation History]:\n" + previousMessages.takeLast(8).joinToString("\n") { (text, isPlayer) ->
                val sender = if (isPlayer) "Player" else "Velorix AI"
                // History text is sanitized before it enters the prompt
                val safeHistText = SecurityInputValidator.sanitizeUserInput(text, 450)
                "$sender: $safeHistText"
            }
        } else ""
        
        // Sections are separated by blank lines, and the player message always comes last, after
        // persona and history.
        val composedPrompt = "${sysPrompt}${historyContext}\n\n[Player Message]:\n${safePrompt}"
        val modelCascadeList = buildCandidateCascade(modelName, useThinking)

        // Strategy 1: Custom API Key Direct REST API
        if (!customApiKey.isNullOrBlank()) {
            // The whole cascade is tried with this key before the SDK path is touched.
            val cleanKey = customApiKey.trim()
            for (candidate in modelCascadeList) {
                val restResult = callDirectGeminiRestApi(cleanKey, candidate, composedPrompt, imageUriBase64)
                // Null or blank covers HTTP errors, empty candidates and caught exceptions alike;
                // each simply moves on to the next model.
                if (!restResult.isNullOrBlank()) {
                    return@withContext restResult
                }
            }
        }

        // Strategy 2: Firebase AI Logic Primary SDK across cascade of models
        val localBitmap: Bitmap? = if (!imageUriBase64.isNullOrBlank()) {
            // Decoded once and reused for every SDK candidate. If decoding yields null, SDK calls
            // go text-only, while the fallback still sees an image because it checks the raw
            // string.
            decodeBase64ToBitmap(imageUriBase64)
        } else null

        for (candidate in modelCascadeList) {
            try {
                val fModel = createFirebaseModel(candidate)
                // Each SDK candidate call is bounded by 35,000 ms; a timeout gives null, which moves on
                // to the next model like a blank reply.
                val aiResponse = withTimeoutOrNull(35000L) { // 35 second timeout
                    if (localBitmap != null) {
                        val multiPartContent = content {
                            // The image part precedes the text, matching the part order of the
                            // REST body.
                            addImage(localBitmap)
                            addText(composedPrompt)
                        }
                        fModel.generateContent(multiPartContent)
                    } else {
                        fModel.generateContent(composedPrompt)
                    }
                }
                // text is null when the response carries no text part; null or blank falls through
                // to the next candidate.
                val finalStr = aiResponse?.text?.trim()
                if (!finalStr.isNullOrBlank()) {
                    return@withContext finalStr
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the caller's coroutine stops the cascade instead of
                // being logged as a model failure.
                throw e
            } catch (e: Exception) {
                // Any other exception is only logged, and the loop moves on to the next name.
                Log.w(TAG, "Firebase AI Logic candidate model '$candidate' failed: ${e.message}")
            }
        }

        // Strategy 3: Context-aware offline conversational fallback
        val simulatedReply = synthesizeConversationalFallback(
            userMessage = safePrompt,
            previousMessages = previousMessages,
            userContextSummary = userContextSummary,
            hasAttachedImage = !imageUriBase64.isNullOrBlank()
        )
        // Reached only when every REST and SDK candidate failed or returned blank. The fallback
        // gets the sanitized prompt, not the raw message.
        simulatedReply
    }

    /**
     * Streams response chunks as they arrive.
     * Uses Kotlin Flow; on failure emits the offline fallback reply.
     */
    fun streamResponse(
        userMessage: String,
        modelName: String = DEFAULT_MODEL,
        userContextSummary: String? = null
    ): Flow<String> = flow {
        // Run security guardrails inline
        val validation = SecurityInputValidator.validateAiPrompt(userMessage)
        if (validation is SecurityInputValidator.ValidationResult.Invalid) {
            // The warning is the stream's only item, and the flow completes without contacting a
            // model.
            emit("\u26a0\ufe0f **Security Guardrail Active:** ${validation.reason}")
            return@flow
        }
        val safePrompt = (validation as SecurityInputValidator.ValidationResult.Valid).sanitizedValue
        
        val sysPrompt = buildSystemPrompt(userContextSummary)
        val composedPrompt = "${sysPrompt}\n\n[Player Message]:\n${safePrompt}"
        // Thinking is never requested here, and there is no history or image, so the pro cascade
        // is chosen only when modelName itself names it.
        val cascade = buildCandidateCascade(modelName, false)
        // first() cannot throw, because every cascade branch adds at least four names; the other
        // names are not tried when streaming.
        val chosenModelId = cascade.first()

        val streamingModel = createFirebaseModel(chosenModelId)
        // Chunks are forwarded as they arrive; chunks with null text are skipped instead of
        // emitting an empty string.
        streamingModel.generateContentStream(composedPrompt).collect { response ->
            val textChunk = response.text
            if (textChunk != null) {
                emit(textChunk)
            }
        }
    }.catch { e ->
        if (e is CancellationException) throw e
        // catch sees only upstream failures, so a failure mid-stream appends the fallback after
        // the chunks already emitted.
        Log.e(TAG, "Error streaming from Firebase AI Logic", e)
        // The fallback gets the original userMessage, with no history and no image flag.
        val fallbackReply = synthesizeConversationalFallback(userMessage, emptyList(), userContextSummary, false)
        emit(fallbackReply)
    }.flowOn(Dispatchers.IO)

    /**
     * Makes a direct REST API call to Google Generative Language API v1beta
     * supporting Multimodal image + text parts.
     */
    private fun callDirectGeminiRestApi(
        apiKey: String,
        modelId: String,
        composedPrompt: String,
        imageUriBase64: String?
    ): String? {
        return try {
            // The model id and key are placed in the path and query of the v1beta generateContent
            // endpoint.
            val endpoint = "$restBaseUrl/v1beta/models/$modelId:generateContent?key=$apiKey"
            val url = URL(endpoint)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            // Connect 20,000 ms and read 25,000 ms, applied per candidate.
            connection.connectTimeout = 20000
            connection.readTimeout = 25000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")

            val partsArray = JSONArray()
            
            if (!imageUriBase64.isNullOrBlank()) {
                // Strips a data-URI prefix: "data:image/png;base64,AAAA" becomes "AAAA". Without
                // the marker, the whole string is kept.
                val cleanBase64 = imageUriBase64.substringAfter("base64,", imageUriBase64)
                val inlineDataObj = JSONObject()
                // The MIME type is always declared as image/jpeg, whatever the prefix said.
                inlineDataObj.put("mime_type", "image/jpeg")
                inlineDataObj.put("data", cleanBase64)
                partsArray.put(JSONObject().put("inline_data", inlineDataObj))
            }
            // The text part is always added, after the optional image part.
            partsArray.put(JSONObject().put("text", composedPrompt))

            val requestJson = JSONObject()
            val contentsArray = JSONArray()
            val contentObj = JSONObject()
            contentObj.put("parts", partsArray)
            contentsArray.put(contentObj)
            requestJson.put("contents", contentsArray)
            
            val genConfig = JSONObject()
            genConfig.put("temperature", 0.75)
            requestJson.put("generationConfig", genConfig)

            // use closes the writer and thus the request body stream before the response is read.
            OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use { outputWriter ->
                outputWriter.write(requestJson.toString())
                outputWriter.flush()
            }

            // Reading responseCode sends the request and blocks until the status line arrives.
            val statusCode = connection.responseCode
            if (statusCode in 200..299) {
                val responseText = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                val parsed = JSONObject(responseText)
                val candidates = parsed.optJSONArray("candidates")
                val firstCand = candidates?.optJSONObject(0)
                val parsedContent = firstCand?.optJSONObject("content")
                val parsedParts = parsedContent?.optJSONArray("parts")
                // Walks candidates[0].content.parts[0].text with opt getters, so any missing level
                // gives null. optString gives "" for a missing text field, which the blank check
                // below also turns into null. Only the first part is read.
                val outputText = parsedParts?.optJSONObject(0)?.optString("text")?.trim()
                if (!outputText.isNullOrBlank()) {
                    outputText
                } else null
            } else {
                // Non-2xx statuses return null without reading the error body.
                null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Direct Gemini REST call failed: ${e.message}")
            // Returning null instead of throwing lets getResponse continue the cascade.
            null
        }
    }

    /**
     * Decodes a Base64 payload into a standard Android Bitmap representation.
     * Empty or oversized payloads are skipped.
     */
    private fun decodeBase64ToBitmap(base64Str: String): Bitmap? {
        return try {
            // Same data-URI stripping as the REST path; malformed Base64 makes decode throw, which
            // the catch below turns into null.
            val cleanBase64 = base64Str.substringAfter("base64,", base64Str)
            val decodedBytes = Base64.decode(cleanBase64, Base64.DEFAULT)
            
            // Guard: skip empty payloads and images over 5 MB
            if (decodedBytes.isEmpty() || decodedBytes.size > 5 * 1024 * 1024) {
                null
            } else {
                // decodeByteArray yields null for bytes it cannot parse as an image.
                BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to decode attached screenshot bitmap", e)
            null
        }
    }

    /**
     * Synthesizes a conversational, context-aware reply string for when no remote AI model answers.
     */
    private fun synthesizeConversationalFallback(
        userMessage: String,
        previousMessages: List<Pair<String, Boolean>>,
        userContextSummary: String?,
        hasAttachedImage: Boolean
    ): String {
        val msg = userMessage.trim()
        val msgLower = msg.lowercase()
        val ctx = userContextSummary ?: ""
        
        // Parse dynamic stats from context string
        val playerName = Regex("User:\\s*([^(\\n,]+)").find(ctx)?.groupValues?.getOrNull(1)?.trim()?.takeIf { it.isNotBlank() } ?: "Bro"
        val wallet = Regex("Wallet:\\s*(₹[0-9.]+)").find(ctx)?.groupValues?.getOrNull(1) ?: "your VT wallet"
        val joinedCount = Regex("Joined Matches:\\s*(\\d+)").find(ctx)?.groupValues?.getOrNull(1) ?: "0"
        val ffId = Regex("Free Fire ID:\\s*([^,\\n]+)").find(ctx)?.groupValues?.getOrNull(1)?.trim() ?: "Not linked"

        // Whole-word match: "kya hai" selects Hinglish but "chair" does not. "bro" counts too, so
        // "hey bro" gets the Hinglish reply.
        val wantsHinglish = msgLower.contains(Regex("\\b(bhai|bro|kaise|kya|kab|mera|nhi|nahi|karo|batao|hai|acha)\\b"))

        // An attached image short-circuits all keyword branches below.
        if (hasAttachedImage) {
            return if (wantsHinglish) {
                val accountRef = "Aapke account ($ffId, active wallet $wallet)"
                "Hey $playerName! Maine aapka attached screenshot check kar liya hai. $accountRef ke saath isko match karne ke liye agar yeh payment UTR ya match result hai, toh aap iske saath apna Transaction ID ya Match ID bhi likh do—main turant verify karwa dunga!"
            } else {
                val profileRef = "your profile (FF UID: $ffId, Wallet: $wallet)"
                "Hey $playerName! I've received your screenshot. Based on $profileRef, if this is a UPI deposit receipt or match scoreboard, reply with the UTR number or Match ID and I'll cross-check it right away."
            }
        }

        // Intent analysis & Personalized Responses
        when {
            // Greetings must match exactly or begin "hello " or "hi ", so "hi!" falls through to
            // the later branches.
            msgLower in listOf("hi", "hello", "hey", "hii", "yo", "sup", "namaste") || msgLower.startsWith("hello ") || msgLower.startsWith("hi ") -> {
                return if (wantsHinglish) {
                    "Hey $playerName bro! Welcome to Velorix AI. Abhi aapke wallet mein **$wallet** hai aur aapne **$joinedCount matches** join kiye hue hain. Batao aaj kis cheez mein help karun—tournament strategy, custom room ID, ya wallet payout?"
                } else {
                    "Hey $playerName! Good to see you on Velorix. I can see your current wallet balance is **$wallet** with **$joinedCount active match registrations** (FF UID: **$ffId**). What would you like to work on today—custom room access, squad tactics, or wallet payouts?"
                }
            }
            // Branches are plain substring checks, and the first match wins: "room tips" lands
            // here, not in the room branch, because this branch is checked earlier.
            msgLower.contains("sensi") || msgLower.contains("sensitivity") || msgLower.contains("headshot") || msgLower.contains("aim") || msgLower.contains("loadout") || msgLower.contains("gun") || msgLower.contains("tips") || msgLower.contains("strategy") -> {
                // Only the English reply uses this block; the Hinglish reply carries its own
                // figures inline.
                val sensiSet = "\n• **General Sensitivity:** 96–100 (for instant gloo-wall placement and close-range tracking)\n" +
                               "• **Red Dot:** 88–93 (ideal drag resistance without overshooting the head hitbox)\n" +
                               "• **2x / 4x Scope:** 82 / 75\n" +
                               "• **Fire Button Size:** Keep it between **44% and 48%** and drag in a slight J-curve."
                return if (wantsHinglish) {
                    "Bilkul $playerName! Custom tournament lobbies mein high-accuracy one-tap aur spray ke liye yeh pro setup try karo:\n\n" +
                    "• **General Sensitivity:** 95–100 (fast 360\u00b0 gloo wall reflex ke liye)\n" +
                    "• **Red Dot:** 88–92 (smooth drag headshot lock ke liye)\n" +
                    "• **2x / 4x Scope:** 82 / 76\n" +
                    "• **Fire Button Size:** 44% se 48% ke beech rakho aur thumb ko \u0939\u0932\u094d\u0915\u093e J-curve mein drag karo.\n\n" +
                    "Aap **Free Fire (4v4 CS)** khel rahe ho ya **Full Map BR**? Uske hisaab se best character skill combination bhi bataun?"
                } else {
                    "Here's a tournament-grade setup for $playerName to maximize headshot consistency in custom lobbies:\n$sensiSet\n\nAre you prepping for a **4v4 Clash Squad** match or a **Full Map Battle Royale** lobby? Tell me your role (Rusher, Sniper, or IGL) and I'll tailor a character skill combo for you!"
                }
            }
            // "pass" also catches "password" and "passes", and "slot" brings slot questions here.
            msgLower.contains("room") || msgLower.contains("password") || msgLower.contains("pass") || msgLower.contains("slot") -> {
                return if (wantsHinglish) {
                    "$playerName bro, aapne abhi **$joinedCount tournament(s)** join kiye hue hain. Jab match start hone mein **15 minutes** bachenge, tab Room ID aur Password automatically aapke **Match Pass** aur Tournament Details ke **Room Access** section mein live ho jayega. Bas dhyan rakhna ki lobby mein aap apne assigned Slot number mein hi baitho!"
                } else {
                    "Hey $playerName, for your **$joinedCount joined match(es)**, the custom **Room ID & Password** go live automatically **15 minutes before scheduled start** right inside your **Match Pass** (bottom bar of the Tournament screen) and in the **Matches** tab. Make sure your in-game name matches your registered profile (**$ffId**) and sit in your exact assigned slot number!"
                }
            }
            // Reached only when no greeting, tips or room keyword matched first; "wallet room"
            // goes to the room branch.
            msgLower.contains("withdraw") || msgLower.contains("deposit") || msgLower.contains("wallet") || msgLower.contains("upi") || msgLower.contains("paisa") || msgLower.contains("money") || msgLower.contains("balance") -> {
                return if (wantsHinglish) {
                    "$playerName, abhi aapka live wallet balance **$wallet** dikha raha hai. Agar aapko deposit ya withdrawal karna hai, toh bottom dock se **Wallet** tab kholo—wahan UPI instant deposit aur prize withdrawal dono mil jayenge. Kya koi specific transaction stuck hai jiska UTR aap check karwana chahte ho?"
                } else {
                    "$playerName, your current wallet balance is **$wallet**. You can add VT funds or withdraw your tournament winnings directly via UPI from the **Wallet** tab. Note that referral bonuses cover up to 20% of tournament entry fees while winnings are 100% withdrawable. Are you checking on a specific transaction?"
                }
            }
            else -> {
                // Generic reply that notes a follow-up when an earlier, different player message exists
                val earlierPlayerMessage = previousMessages.lastOrNull { it.second }?.first
                // Uses the last player-sent history entry. The phrase is added only when that
                // entry differs from the current trimmed message, and only the English reply
                // includes it.
                val prevQueryRef = if (earlierPlayerMessage != null && earlierPlayerMessage != msg) " (following up on your earlier point)" else ""

                return if (wantsHinglish) {
                    "Samajh gaya $playerName! Aap\u0928\u0947 pucha: *\"$msg\"*.\n\nAapke account (**FF UID: $ffId**, **Wallet: $wallet**, **Joined Matches: $joinedCount**) ke hisaab se main aapki poori madad kar sakta hun\u2014chahe woh tournament slot & Match Pass ho, custom room rules ho, ya gameplay tips. Aap thoda aur detail bataoge ki exactly kis match ya feature ki baat kar rahe ho?"
                } else {
                    "Got it, $playerName! Regarding *\"$msg\"*$prevQueryRef:\n\nLooking at your live account (**Wallet: $wallet**, **FF UID: $ffId**, **Joined Matches: $joinedCount**), I can help you troubleshoot a specific tournament match, check your slot or Match Pass, optimize your Free Fire/BGMI loadout, or verify a wallet transaction. Let me know which match or detail you'd like me to dive into!"
                }
            }
        }
    }
}
