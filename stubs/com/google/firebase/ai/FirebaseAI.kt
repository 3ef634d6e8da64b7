/*
 * Stand-in for Firebase AI Logic (com.google.firebase.ai: FirebaseAI, Firebase.ai, GenerativeModel):
 * firebase-ai is not served here, and its models are a remote service no package can run on this
 * machine. Own code, written from the app's one caller (GeminiSupportService); only the members it
 * calls. Building a model works, but every generation fails with "no model available", so the
 * caller moves on to its next model and then to its own offline reply.
 */
package com.google.firebase.ai

import com.google.firebase.Firebase
import com.google.firebase.ai.type.Content
import com.google.firebase.ai.type.GenerateContentResponse
import com.google.firebase.ai.type.GenerationConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FirebaseAI internal constructor() {

    fun generativeModel(modelName: String, generationConfig: GenerationConfig? = null): GenerativeModel =
        GenerativeModel(modelName)

    internal companion object {
        val instance = FirebaseAI()
    }
}

val Firebase.ai: FirebaseAI get() = FirebaseAI.instance

class GenerativeModel internal constructor(private val modelName: String) {

    suspend fun generateContent(prompt: String): GenerateContentResponse = throw unavailable()

    suspend fun generateContent(vararg prompt: Content): GenerateContentResponse = throw unavailable()

    fun generateContentStream(prompt: String): Flow<GenerateContentResponse> = flow { throw unavailable() }

    private fun unavailable() = IllegalStateException("no model available: '$modelName' is not served in this build")
}
