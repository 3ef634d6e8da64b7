/*
 * Stand-in for the Firebase AI Logic request and response types (com.google.firebase.ai.type:
 * Content and content { }, GenerationConfig and generationConfig { }, GenerateContentResponse):
 * firebase-ai is not served here. Own code, written from the app's one caller; only the members it
 * calls. No model answers in this build (see ../FirebaseAI.kt), so no response is ever made.
 */
package com.google.firebase.ai.type

import android.graphics.Bitmap

class Content internal constructor(val role: String?, val parts: List<Any>) {

    class Builder internal constructor() {
        internal val parts = ArrayList<Any>()

        fun addText(text: String): Builder = apply { parts.add(text) }

        fun addImage(image: Bitmap): Builder = apply { parts.add(image) }
    }
}

fun content(role: String? = "user", init: Content.Builder.() -> Unit): Content =
    Content.Builder().apply(init).let { Content(role, it.parts.toList()) }

class GenerationConfig internal constructor(val temperature: Float?) {

    class Builder internal constructor() {
        var temperature: Float? = null
    }
}

fun generationConfig(init: GenerationConfig.Builder.() -> Unit): GenerationConfig =
    GenerationConfig.Builder().apply(init).let { GenerationConfig(it.temperature) }

class GenerateContentResponse internal constructor(val text: String?)
