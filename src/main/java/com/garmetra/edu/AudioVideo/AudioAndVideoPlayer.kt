package com.garmetra.edu.AudioVideo

import android.content.Context
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/** The player view above a page, for its videos and audio. */
class AudioAndVideoPlayer(context: Context) : StandardGSYVideoPlayer(context)
