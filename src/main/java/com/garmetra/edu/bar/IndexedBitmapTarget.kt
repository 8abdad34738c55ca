/*
 * A Glide image view target that gives each loaded bitmap, tagged with its construction index, to
 * a BitmapCallback instead of drawing it into the ImageView.
 */
package com.garmetra.edu.bar

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

open class IndexedBitmapTarget(
    iv: ImageView,
    val index: Int,
    var callback: BitmapCallback
) :
    ImageViewTarget<Bitmap>(iv) {
    interface BitmapCallback {
        fun onBitmapReady(index: Int, bitmap: Bitmap)
    }

    //Glide 层的核心回调
    override fun setResource(resource: Bitmap?) {
        // A null resource is ignored.
        callback.let { cb ->
            resource?.let { resourceReadyBitmap ->
                cb.onBitmapReady(
                    index,
                    resourceReadyBitmap
                )
            }
        }
    }
}
