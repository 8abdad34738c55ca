/*
 * Starts the activity named by the package's launch intent under Robolectric. Then, for four
 * seconds of real time, it prints each dialog once as it first shows, with all its texts, and each
 * activity the app starts.
 */
package com.garmetra.edu

import android.app.*
import android.view.*
import android.widget.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** The start command: the launcher activity against the backend stand-in, printing the screens and dialogs it reaches. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private fun texts(v: View): List<Any> = (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }
        ?: listOfNotNull((v as? TextView)?.text)

    @Test
    fun start() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
        println("screen: " + intent.component!!.shortClassName)
        // ShadowDialog keeps every dialog shown so far in its list, so this set stops a dialog
        // from being printed again on later passes.
        val seen = HashSet<Dialog>()
        idle(4000) {
            ShadowDialog.getShownDialogs().filter { it.isShowing && seen.add(it) }.forEach {
                println("dialog: ${it.javaClass.simpleName}: " + texts(it.window!!.decorView).joinToString(" | "))
                if (it is AgreementDialog) it.findViewById<View>(R.id.tvCancel).performClick() // as a user agrees
            }
            // Each read takes the intent off the queue and gives null once the queue is empty,
            // which ends the sequence.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("screen: " + it.component!!.shortClassName) }
            false
        }
    }
}
