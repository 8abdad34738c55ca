/*
 * Non-cancellable JustDialog at width scale 0.8 on the dialog_up_app layout.
 */
package com.garmetra.edu.Awidget.dialog

import android.content.Context
import com.garmetra.edu.R

class UpAppDialog(context: Context) : JustDialog(context) {
    init {
        withCancelable(false).withCanceledOnTouchOutside(false).withWidthScale(0.8f).withLayout(R.layout.dialog_up_app)
    }
}
