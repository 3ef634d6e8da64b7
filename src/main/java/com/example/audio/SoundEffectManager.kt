/*
 * Plays the app's short sound effects through one SoundPool per process. A sound is loaded on
 * its first request and plays once the load completes.
 */
package com.example.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import com.example.R

class SoundEffectManager private constructor(private val context: Context) {

    /**
     * At most four effects sound at once.
     */
    private val soundPool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
        .build()
    /**
     * loaded maps a raw resource id to its SoundPool sample id. pendingVolume holds the requested
     * volume of each sample whose load has not completed.
     */
    private val loaded = mutableMapOf<Int, Int>()
    private val pendingVolume = mutableMapOf<Int, Float>()

    init {
        soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
            val volume = synchronized(this) { pendingVolume.remove(sampleId) }
            if (status == 0 && volume != null) pool.play(sampleId, volume, volume, 1, 0, 1f)
        }
    }

    fun playDow(volume: Float) = play(R.raw.mj_dow, volume)

    @Synchronized
    private fun play(resId: Int, volume: Float) {
        val sampleId = loaded[resId]
        if (sampleId != null) {
            soundPool.play(sampleId, volume, volume, 1, 0, 1f)
        } else {
            // The first request only starts the load; the listener plays the sound at this volume
            // once loading completes.
            val newId = soundPool.load(context, resId, 1)
            loaded[resId] = newId
            pendingVolume[newId] = volume
        }
    }

    companion object {
        @Volatile private var instance: SoundEffectManager? = null

        fun getInstance(context: Context): SoundEffectManager =
            instance ?: synchronized(this) {
                // The application context is kept, so the singleton holds no reference to the
                // caller's activity.
                instance ?: SoundEffectManager(context.applicationContext).also { instance = it }
            }
    }
}
