/*
 * Creates a dialog's root view and recovers its JustDialogLayout from it; by default the root is
 * that layout, so recovery is a cast.
 */
package com.garmetra.edu.Awidget.dialog

import android.view.LayoutInflater
import android.view.View

interface DialogBehavior {
    fun createView(inflater: LayoutInflater): View
    fun getDialogLayout(root: View): JustDialogLayout
}

class DefaultDialogBehavior : DialogBehavior {
    override fun createView(inflater: LayoutInflater): View = JustDialogLayout(inflater.context)

    override fun getDialogLayout(root: View) = root as JustDialogLayout
}
