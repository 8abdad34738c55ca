/*
 * Frame holding a dialog's custom view, which withLayout sets before use.
 */
package com.garmetra.edu.Awidget.dialog

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class JustDialogLayout(context: Context) : FrameLayout(context) {
    lateinit var customView: View
}
