/*
 * Shows a non-cancellable dialog that lists a paper's questions and their answers. `newInstance`
 * stores a full-screen flag and an `ItemContent` in the arguments. `getLayoutId` applies the
 * dialog behaviour and full-screen setting before returning the layout. `initData` sets the size
 * ratios. `initViews` fills the title and answer list and wires the submit button. Submit is the
 * only exit: it wipes each question's recorded answers, dismisses, and posts the `testEnd` bus
 * event.
 */
package com.garmetra.edu.AudioVideo.suitang

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.garmetra.edu.Awidget.dialog.BaseDialog
import com.garmetra.edu.Awidget.dialog.setClick
import com.garmetra.edu.R
import com.garmetra.edu.model.ItemContent
import com.garmetra.edu.model.PaperDetail

class StPointsAnswerDialog : BaseDialog() {
    override fun getLayoutId(): Int {
        // Swallow the back key so the dialog can only be closed by submitting
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode==KeyEvent.KEYCODE_BACK }
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // `Bundle.getBoolean` returns false when the key is missing, so the dialog falls back to
        // non-full-screen.
        setFullScreen(requireArguments().getBoolean("fullScreen"))
        return R.layout.dialog_st_points_anwer
    }

    override fun initData() {
        setWidthRatios(floatArrayOf(0.7f,0.9f))
        setHeightRatios(floatArrayOf(0.85f,0.65f))
    }

    override fun initViews(view: View) {
        val item = requireArguments().getParcelable<ItemContent>("item")
        view.findViewById<TextView>(R.id.tvTitle).text = item?.title
        view.findViewById<RecyclerView>(R.id.rvAnswer)
            .adapter = StPointsAnswerAdapter(isShowAnswer(), item?.paperDetails as MutableList<PaperDetail>)
        view.findViewById<TextView>(R.id.tvSubmit).setClick {
            // Clearing both `userAnswer` and `selectedAnswers` leaves each `PaperDetail`
            // unanswered if the item is shown again.
            item!!.paperDetails.forEach {
                it.userAnswer = null
                it.selectedAnswers.clear()
            }
            dismiss()
            // The event is posted after `dismiss()`, so `testEnd` subscribers react once the
            // dialog is already closing.
            BusUtils.post("testEnd")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object{
        fun newInstance(fullScreen:Boolean ,item: ItemContent) =
            StPointsAnswerDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("fullScreen",fullScreen)
                    putParcelable("item",item)
                }
            }
    }
}
