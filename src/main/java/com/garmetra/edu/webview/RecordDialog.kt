/*
 * The button's state lives in recorder, null before the first tap and set after it; the dialog,
 * which back presses can't close, stays open after the stop for the callback to dismiss.
 */
package com.garmetra.edu.webview

import android.app.Dialog
import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.widget.TextView
import com.garmetra.edu.Awidget.dialog.setClick
import java.io.File

/** Records from the microphone: the first tap starts, the second stops and hands on the file and its seconds. */
class RecordDialog(context: Context, onRecorded: (dialog: RecordDialog, path: String, seconds: Int) -> Unit) : Dialog(context) {
    /**
     * One fixed path, so each recording replaces the last.
     */
    private val path = File(context.cacheDir, "record.aac").absolutePath
    private var recorder: MediaRecorder? = null
    private var startTime = 0L

    init {
        setCancelable(false)
        setContentView(TextView(context).apply {
            text = "开始录音"
            setPadding(64, 64, 64, 64)
            setClick {
                val running = recorder ?: return@setClick startRecording().also { text = "结束录音" }
                running.stop()
                running.release()
                // Disabled so a further tap can't reach stop on the released recorder.
                isEnabled = false
                text = "上传中…"
                // Whole seconds, truncated: 2.9 s gives 2.
                onRecorded(this@RecordDialog, path, ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt())
            }
        })
    }

    @Suppress("DEPRECATION")
    private fun startRecording() {
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(path)
            // prepare must follow the source, format, encoder and file settings, and must precede
            // start.
            prepare()
            start()
        }
        startTime = SystemClock.elapsedRealtime()
    }
}
