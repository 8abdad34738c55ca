/*
 * The GSY standard player VideoHelper puts on a page.
 */
package com.garmetra.edu.AudioVideo

import android.content.Context
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class AudioAndVideoPlayer(context: Context) : StandardGSYVideoPlayer(context)
