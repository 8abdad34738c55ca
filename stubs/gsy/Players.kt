// Stand-in for GSYVideoPlayer: a player view on the MediaPlayer that PlayerFactory makes, telling a
// progress listener its position while it plays.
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

    private val tick: Runnable = Runnable {
        media?.takeIf { it.isPlaying }?.let {
            // secProgress is always 0 here; GSYVideoPlayer reports the buffered percentage there.
            progressListener?.onProgress(it.currentPosition * 100L / it.duration, 0, it.currentPosition.toLong(), it.duration.toLong())
        }
        handler.postDelayed(tick, 250)
    }

    /**
     * Ignores cacheWithPlay and title, which GSYVideoPlayer uses for caching while playing and for
     * the shown title.
     */
    fun setUp(url: String, cacheWithPlay: Boolean, title: String?): Boolean {
        handler.removeCallbacks(tick)
        media?.release()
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
}
