// Stand-in for GSYVideoPlayer's Exo2PlayerManager: the platform MediaPlayer under that name.
package tv.danmaku.ijk.media.exo2

import android.media.MediaPlayer

class Exo2PlayerManager : MediaPlayer()
