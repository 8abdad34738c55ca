package com.garmetra.edu.Awidget.dialog

import android.content.Context
import com.garmetra.edu.R

/** The update dialog: the new version's notes (tvContent), download and install (tvSubmit), close (ivClose). */
class UpAppDialog(context: Context) : JustDialog(context) {
    init {
        withCancelable(false).withCanceledOnTouchOutside(false).withWidthScale(0.8f).withLayout(R.layout.dialog_up_app)
    }
}
