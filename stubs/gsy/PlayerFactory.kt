// Stand-in for GSYVideoPlayer's PlayerFactory: the MediaPlayer class that player views play with.
package com.shuyu.gsyvideoplayer.player

import android.media.MediaPlayer

object PlayerFactory {
    private var manager: Class<out MediaPlayer> = MediaPlayer::class.java

    fun setPlayManager(manager: Class<out MediaPlayer>) {
        this.manager = manager
    }

    fun create(): MediaPlayer = manager.getDeclaredConstructor().newInstance()
}
