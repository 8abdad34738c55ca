/*
 * Tracks which points have fired by list index; subclasses choose each point's dialog.
 */
package com.garmetra.edu.AudioVideo.suitang

import android.content.Context
import com.garmetra.edu.model.ItemContent

/** Fires each point of a video once, when the playing position reaches its time. */
abstract class PointsHelper(val context: Context) {
    private val fired = HashSet<Int>()
    var points: List<ItemContent> = listOf()
        set(value) {
            field = value
            fired.clear()
        }

    fun onProgress(positionMs: Long) {
        points.forEachIndexed { i, item ->
            if (item.time * 1000L <= positionMs && fired.add(i)) {
                if (item.type == 2) showGoodsInfoDialog(item) else showQuestionDialog(item)
            }
        }
    }

    abstract fun showGoodsInfoDialog(item: ItemContent)
    abstract fun showQuestionDialog(item: ItemContent)
}
