/*
 * A row of tabs sharing the width equally; a click selects the tab's index, updating every tab's
 * selected state and telling the listener.
 */
package com.garmetra.edu.bar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class BottomBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, prePosition: Int)
        fun onTabUnselected(position: Int)
        fun onTabReselected(position: Int)
    }

    private val tabs = ArrayList<BottomBarTab>()
    /**
     * -1 until the first selection.
     */
    private var current = -1
    private var listener: OnTabSelectedListener? = null

    fun addItem(tab: BottomBarTab): BottomBar = apply {
        val position = tabs.size
        // Captured at add time, so indexes follow the order in which tabs were added.
        tab.setOnClickListener { setCurrentItem(position) }
        tabs.add(tab)
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }

    fun setCurrentItem(position: Int) {
        if (position == current) return listener?.onTabReselected(position) ?: Unit
        val pre = current
        current = position
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == position }
        // Selected is reported before the old tab's unselected; the first selection sends no
        // unselect.
        listener?.onTabSelected(position, pre)
        if (pre >= 0) listener?.onTabUnselected(pre)
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }
}
