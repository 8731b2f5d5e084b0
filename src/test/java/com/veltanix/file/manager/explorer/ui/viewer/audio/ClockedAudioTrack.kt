package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The phone's audio output plays in step with the phone's clock. Robolectric's own takes samples as
 * fast as they come, so a file played through in moments.
 */
@Implements(AudioTrack::class)
class ClockedAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedBefore = 0L
    private var playingSince = -1L

    private fun playedFrames(): Long {
        val running = if (playingSince < 0) 0L else (SystemClock.uptimeMillis() - playingSince) * track.sampleRate / 1000
        return minOf(super.getPlaybackHeadPosition().toLong(), playedBefore + running)
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int = playedFrames().toInt()

    @Implementation
    override fun play() {
        super.play()
        playingSince = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedBefore = 0L
        if (playingSince >= 0) playingSince = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun native_pause() {
        playedBefore = playedFrames()
        playingSince = -1L
    }
}

