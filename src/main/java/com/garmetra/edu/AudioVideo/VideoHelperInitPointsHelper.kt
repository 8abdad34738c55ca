/*
 * Connects PointsHelper's item callbacks to a VideoHelper by opening goods or question dialogs
 * over the video. Both paths hide the points view and pause the current player, and the question
 * path also dismisses the helper's popups. The context must be a FragmentActivity and
 * helper.player must be non-null, or the cast or the non-null assertion throws.
 */
package com.garmetra.edu.AudioVideo

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.garmetra.edu.AudioVideo.suitang.PointsHelper
import com.garmetra.edu.AudioVideo.suitang.StPointsGoodsInfoDialog
import com.garmetra.edu.AudioVideo.suitang.StPointsQuestionDialog
import com.garmetra.edu.model.ItemContent

class VideoHelperInitPointsHelper(context: Context, private val helper: VideoHelper) :
    PointsHelper(context) {
    override fun showGoodsInfoDialog(item: ItemContent) {
        helper.isStPointsVisible = false
        helper.player?.apply {
            currentPlayer.onVideoPause()
        }
        StPointsGoodsInfoDialog
            .newInstance(helper.player!!.isIfCurrentIsFullscreen, item)
            .also {
                // Type 1 asks the web page's JavaScript to open the goods by id, and any other
                // type calls keepLook to resume viewing.
                it.setOnBuyListener { type, id ->
                    if (type == 1) {
                        helper.webView.jsAccessEntrace.quickCallJs("cjAppVideoGoGoods", id)
                    } else {
                        helper.keepLook()
                    }
                }
            }.let {
                (context as FragmentActivity).supportFragmentManager.beginTransaction().add(it, " StPointsGoods").commit()
            }
    }

    override fun showQuestionDialog(item: ItemContent) {
        helper.isStPointsVisible = false
        helper.dismissPopups()
        (context as FragmentActivity).supportFragmentManager.beginTransaction()
            .add(
                StPointsQuestionDialog.newInstance(helper.player!!.isIfCurrentIsFullscreen, item, 0),
                " StPoints"
            ).commit()
        helper.player?.apply {
            currentPlayer.onVideoPause()
        }
    }
}
