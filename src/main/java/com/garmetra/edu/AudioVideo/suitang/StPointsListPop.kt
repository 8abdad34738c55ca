/*
 * A full-width, content-high popup listing a video's points on a white background.
 */
package com.garmetra.edu.AudioVideo.suitang

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.garmetra.edu.model.ItemContent

class StPointsListPop(context: Context, points: List<ItemContent>) : PopupWindow(
    ListView(context).apply {
        /**
         * Rows read seconds then title, e.g. 12 and "Q1" give "12s Q1"; a null title prints
         * "null".
         */
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, points.map { "${it.time}s ${it.title}" })
    },
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }
}
