/*
 * Chainable JustDialog helpers that act on the custom view withLayout installs, so withLayout must
 * come first, plus a debounced click helper.
 */
package com.garmetra.edu.Awidget.dialog

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

fun JustDialog.withLayout(layoutId: Int): JustDialog = apply {
    // Inflated against the layout for its params, but attached only by the addView below.
    view.customView = LayoutInflater.from(context).inflate(layoutId, view, false)
    view.addView(view.customView)
}

fun JustDialog.setContent(id: Int, text: CharSequence?): JustDialog = apply {
    view.customView.findViewById<TextView>(id)!!.text = text
}

fun JustDialog.setButtonText(id: Int, text: CharSequence?) = setContent(id, text)

fun JustDialog.setCloseVisibility(id: Int, visible: Boolean): JustDialog = apply {
    view.customView.findViewById<View>(id)!!.visibility = if (visible) View.VISIBLE else View.GONE
}

fun JustDialog.attachTo(owner: LifecycleOwner): JustDialog = apply {
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) dismiss()
    })
}

/** Runs [action] on a click, ignoring clicks that come within [ms] of the last one. */
fun View.setClick(ms: Long = 500, action: (View) -> Unit) {
    // Starting at -ms lets the first click through at any clock value.
    var last = -ms
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Each view keeps its own last; with 500 ms, taps at 1000 and 1300 run once, and one at
        // 1500 runs again.
        if (now - last >= ms) {
            last = now
            action(it)
        }
    }
}
