package com.garmetra.edu

import android.app.*
import android.content.*
import android.os.*
import android.view.*
import backend.Backend
import java.time.*
import org.robolectric.*
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

var backend = Backend().start()

fun restartBackend() {
    backend.stop()
    backend = Backend().start()
}

val app: Application get() = RuntimeEnvironment.getApplication()

private var crash: Throwable? = null
private val crashCatcher = Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }

/** Runs the main looper and its clock until [done], for up to [ms] of real time; a crash there is thrown here. */
fun idle(ms: Long = 5000, done: () -> Boolean = { false }): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        crash?.let { crash = null; throw it }
        if (done()) return true
        Thread.sleep(5)
    }
    return false
}

/** The next activity started, waiting for it. */
fun nextIntent(): Intent? {
    idle { shadowOf(app).peekNextStartedActivity() != null }
    return shadowOf(app).nextStartedActivity
}

fun nextScreen() = nextIntent()?.component?.shortClassName?.substringAfterLast('.')

fun <T : Activity> launch(type: Class<T>) = Robolectric.buildActivity(type).setup().get()

fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)
