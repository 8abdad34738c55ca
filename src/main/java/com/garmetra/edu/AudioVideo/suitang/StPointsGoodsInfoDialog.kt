/*
 * Offers a goods point over the video with a buy button and a keep-watching button; both dismiss
 * the dialog and report the choice, with the point's id, to the listener.
 */
package com.garmetra.edu.AudioVideo.suitang

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garmetra.edu.Awidget.dialog.BaseDialog
import com.garmetra.edu.Awidget.dialog.setClick
import com.garmetra.edu.R
import com.garmetra.edu.model.ItemContent

class StPointsGoodsInfoDialog : BaseDialog() {
    /**
     * Held in memory only, not in arguments; set it after newInstance.
     */
    private var onBuy: ((type: Int, id: String) -> Unit)? = null

    fun setOnBuyListener(listener: (type: Int, id: String) -> Unit) {
        onBuy = listener
    }

    override fun getLayoutId(): Int {
        // BaseDialog calls getLayoutId before onStart sizes the window, so the flag is set in
        // time.
        setFullScreen(requireArguments().getBoolean("fullScreen"))
        return R.layout.dialog_up_app
    }

    override fun initData() {
        setWidthRatios(floatArrayOf(0.5f, 0.8f))
    }

    override fun initViews(view: View) {
        val item = requireArguments().getParcelable<ItemContent>("item")!!
        view.findViewById<TextView>(R.id.tvContent).text = item.title
        // 1 - i gives 1 for buy and 0 for keep watching.
        listOf(R.id.tvSubmit to "去购买", R.id.ivClose to "继续观看").forEachIndexed { i, (id, text) ->
            view.findViewById<TextView>(id).apply { this.text = text }.setClick {
                dismiss()
                onBuy?.invoke(1 - i, item.id)
            }
        }
    }

    companion object {
        fun newInstance(fullScreen: Boolean, item: ItemContent) = StPointsGoodsInfoDialog().apply {
            arguments = Bundle().apply {
                putBoolean("fullScreen", fullScreen)
                putParcelable("item", item)
            }
        }
    }
}
