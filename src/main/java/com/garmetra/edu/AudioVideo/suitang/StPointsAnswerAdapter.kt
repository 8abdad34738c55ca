/*
 * Builds each question row in code: a title, one line per option, and in answer mode a closing
 * line with the right answer and the user's; only question mode lets option taps change the
 * selection.
 */
package com.garmetra.edu.AudioVideo.suitang

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garmetra.edu.model.PaperDetail

/** The answer dialog shows the right answers beside the user's. */
fun isShowAnswer() = true

class StPointsAnswerAdapter(private val showAnswer: Boolean, private val data: MutableList<PaperDetail>) :
    RecyclerView.Adapter<StPointsAnswerAdapter.Holder>() {
    class Holder(val layout: LinearLayout) : RecyclerView.ViewHolder(layout)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val detail = data[position]
        val layout = holder.layout
        // Rows are rebuilt on each bind; recycled holders would otherwise keep their old lines.
        layout.removeAllViews()
        fun line(text: String) = TextView(layout.context).also {
            it.text = text
            it.setPadding(0, 16, 0, 16)
            layout.addView(it)
        }
        line(detail.title)
        detail.options.forEach { option ->
            val view = line(option)
            view.setTextColor(if (option in detail.selectedAnswers) Color.BLUE else Color.DKGRAY)
            if (!showAnswer) view.setOnClickListener {
                // remove returns false when the option wasn't selected, so this one line toggles
                // it.
                if (!detail.selectedAnswers.remove(option)) detail.selectedAnswers.add(option)
                // Joined in tap order, e.g. taps on 3 then 2 give "3,2"; clearing every option
                // gives "" rather than null.
                detail.userAnswer = detail.selectedAnswers.joinToString(",")
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
        if (showAnswer) line("正确答案：${detail.answer}　你的答案：${detail.userAnswer ?: "未作答"}")
    }
}
