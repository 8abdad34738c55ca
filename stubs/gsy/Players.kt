// Stand-in for GSYVideoPlayer: a player view on android.media.MediaPlayer (or the class given to
// PlayerFactory) that reports its position to a progress listener while it plays.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.shuyu.gsyvideoplayer.player.PlayerFactory

fun interface GSYVideoProgressListener {
    fun onProgress(progress: Long, secProgress: Long, currentPosition: Long, duration: Long)
}

open class StandardGSYVideoPlayer(context: Context) : FrameLayout(context) {
    private val handler = Handler(Looper.getMainLooper())
    private var media: MediaPlayer? = null
    private var progressListener: GSYVideoProgressListener? = null
    var isIfCurrentIsFullscreen = false
    open val currentPlayer: StandardGSYVideoPlayer get() = this

    private val tick = object : Runnable {
        override fun run() {
            media?.takeIf { it.isPlaying }?.let {
                val duration = it.duration.toLong()
                val position = it.currentPosition.toLong()
                progressListener?.onProgress(if (duration > 0) position * 100 / duration else 0, 0, position, duration)
            }
            handler.postDelayed(this, 250)
        }
    }

    fun setUp(url: String, cacheWithPlay: Boolean, title: String?): Boolean {
        release()
        media = PlayerFactory.create().apply { setDataSource(url) }
        return true
    }

    fun startPlayLogic() {
        media?.apply {
            setOnPreparedListener { it.start() }
            prepareAsync()
        }
        handler.post(tick)
    }

    fun onVideoPause() = media?.pause()

    fun onVideoResume() = media?.start()

    fun setGSYVideoProgressListener(listener: GSYVideoProgressListener) {
        progressListener = listener
    }

    fun release() {
        handler.removeCallbacks(tick)
        media?.release()
        media = null
    }
}
