/*
 * A tab with an icon over a title: its normal icon (index 0) and selected icon (index 1) load as
 * bitmaps, and setSelected shows the matching one and colours the title.
 */
package com.garmetra.edu.bar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide

class BottomBarTab(context: Context, icons: Array<String>, title: String, private val textColor: String) :
    LinearLayout(context), IndexedBitmapTarget.BitmapCallback {
    private val bitmaps = arrayOfNulls<Bitmap>(2)
    private val icon = ImageView(context)
    private val text = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 24 dp in pixels, e.g. density 3 gives 72.
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(size, size))
        addView(text)
        text.text = title
        // one target (and view) an icon: Glide keeps one request a view
        icons.forEachIndexed { i, url ->
            Glide.with(context).asBitmap().load(url).override(size).into(IndexedBitmapTarget(ImageView(context), i, this))
        }
        isSelected = false
    }

    override fun onBitmapReady(index: Int, bitmap: Bitmap) {
        bitmaps[index] = bitmap
        // Reapplies the current state, so a late bitmap shows when it matches that state.
        isSelected = isSelected
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        bitmaps[if (selected) 1 else 0]?.let { icon.setImageBitmap(it) }
        // textColor must parse as a colour, e.g. "#FF0000", or selecting throws.
        text.setTextColor(if (selected) Color.parseColor(textColor) else Color.GRAY)
    }
}
