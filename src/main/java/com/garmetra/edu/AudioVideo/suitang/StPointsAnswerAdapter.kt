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
        layout.removeAllViews()
        val lines = listOf(detail.title) + detail.options +
            if (showAnswer) listOf("正确答案：${detail.answer}　你的答案：${detail.userAnswer ?: "未作答"}") else listOf()
        lines.forEachIndexed { i, line ->
            layout.addView(TextView(layout.context).apply {
                text = line
                setPadding(0, 16, 0, 16)
                val option = line.takeIf { i in 1..detail.options.size }
                if (option != null) setTextColor(if (option in detail.selectedAnswers) Color.BLUE else Color.DKGRAY)
                if (option != null && !showAnswer) setOnClickListener {
                    if (!detail.selectedAnswers.remove(option)) detail.selectedAnswers.add(option)
                    detail.userAnswer = detail.selectedAnswers.joinToString(",")
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
            })
        }
    }
}
