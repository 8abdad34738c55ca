/*
 * Shows one question of a point per dialog, with the index taken from arguments; submit dismisses
 * it and opens the next question or, after the last, StPointsAnswerDialog, passing on the same
 * item and fullscreen flag.
 */
package com.garmetra.edu.AudioVideo.suitang

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmetra.edu.Awidget.dialog.BaseDialog
import com.garmetra.edu.Awidget.dialog.setClick
import com.garmetra.edu.R
import com.garmetra.edu.model.ItemContent

class StPointsQuestionDialog : BaseDialog() {
    override fun getLayoutId(): Int {
        // Not cancellable, so submit is the only way on.
        isCancelable = false
        setFullScreen(requireArguments().getBoolean("fullScreen"))
        return R.layout.dialog_st_points_anwer
    }

    override fun initData() {
        setWidthRatios(floatArrayOf(0.7f, 0.9f))
    }

    override fun initViews(view: View) {
        val fullScreen = requireArguments().getBoolean("fullScreen")
        val item = requireArguments().getParcelable<ItemContent>("item")!!
        val index = requireArguments().getInt("index")
        // lastIndex is size - 1, so with three questions index 2 is last.
        val last = index == item.paperDetails.lastIndex
        view.findViewById<TextView>(R.id.tvTitle).text = item.title
        view.findViewById<RecyclerView>(R.id.rvAnswer).adapter =
            StPointsAnswerAdapter(false, mutableListOf(item.paperDetails[index]))
        view.findViewById<TextView>(R.id.tvSubmit).apply { if (!last) text = "下一题" }.setClick {
            dismiss()
            val next = if (last) StPointsAnswerDialog.newInstance(fullScreen, item) else newInstance(fullScreen, item, index + 1)
            // Tests find the dialog by this tag, leading space included.
            next.show(parentFragmentManager, " StPoints")
        }
    }

    companion object {
        fun newInstance(fullScreen: Boolean, item: ItemContent, index: Int) = StPointsQuestionDialog().apply {
            arguments = Bundle().apply {
                putBoolean("fullScreen", fullScreen)
                putParcelable("item", item)
                putInt("index", index)
            }
        }
    }
}
