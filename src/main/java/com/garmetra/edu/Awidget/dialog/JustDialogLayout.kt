package com.garmetra.edu.Awidget.dialog

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/** A JustDialog's root; [customView] is the layout given with withLayout. */
class JustDialogLayout(context: Context) : FrameLayout(context) {
    lateinit var customView: View
}
