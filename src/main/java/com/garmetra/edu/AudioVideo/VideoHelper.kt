/*
 * Handles the page's media calls: audio and video share one lazily created player whose progress
 * drives pointsHelper's point dialogs, and the points list uses a portrait or landscape popup kept
 * until dismissPopups clears both, with isStPointsVisible making appStPointsList a toggle.
 */
package com.garmetra.edu.AudioVideo

import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.garmetra.edu.AudioVideo.suitang.QRCodeDialog
import com.garmetra.edu.AudioVideo.suitang.StPointsListPop
import com.garmetra.edu.model.InteractDetail
import com.garmetra.edu.model.ItemContent
import com.garmetra.edu.model.QrCode
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.just.agentweb.AgentWeb
import kotlin.jvm.internal.MutablePropertyReference0Impl
import kotlinx.coroutines.launch

/** Plays a page's video and audio above it, fires the video's points, shows the points list and QR codes. */
class VideoHelper(val activity: AppCompatActivity, val webView: AgentWeb, private val parent: ViewGroup) {
    var player: AudioAndVideoPlayer? = null
    var isStPointsVisible = false
    var mStPointsListPop: StPointsListPop? = null
    var mStPointsListPopLand: StPointsListPop? = null
    private var interactId = ""
    private val pointsHelper = VideoHelperInitPointsHelper(activity, this)

    fun onVideoCall(json: String?) {
        val obj = JsonParser.parseString(json).asJsonObject
        // New points reset the fired set through PointsHelper's setter; a missing or null points
        // field gives an empty list.
        pointsHelper.points = Gson().fromJson(obj.get("points"), Array<ItemContent>::class.java)?.asList() ?: listOf()
        play(obj.get("url").asString)
    }

    fun onAudioCall(json: String?): Boolean {
        val obj = JsonParser.parseString(json).asJsonObject
        when (obj.get("call").asString) {
            "appAudioPlay" -> play(obj.get("url").asString)
            "appAudioPause" -> player?.onVideoPause()
            "appStPointsList" -> if (isStPointsVisible) dismissPopups() else showPopup()
            "appQrCode" -> {
                // Kept so a later showQrCode passes the same id to the dialog.
                interactId = obj.get("interactId").asString
                // Any exception from loadQrCode is swallowed; the coroutine is tied to the
                // activity's lifecycle.
                activity.lifecycleScope.launch { runCatching { loadQrCode(InteractDetail(interactId)) } }
            }
            else -> return false
        }
        return true
    }

    private fun play(url: String) {
        val p = player ?: AudioAndVideoPlayer(activity).also {
            player = it
            // Height keeps 16:9 to the screen width with integer division, e.g. 1080 px gives 607
            // px.
            parent.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, parent.resources.displayMetrics.widthPixels * 9 / 16)
            // The third argument is the position in ms, which fires any points now reached.
            it.setGSYVideoProgressListener { _, _, position, _ -> pointsHelper.onProgress(position) }
        }
        p.setUp(url, true, "")
        p.startPlayLogic()
    }

    fun keepLook() {
        player?.currentPlayer?.onVideoResume()
    }

    fun dismissPopups() {
        isStPointsVisible = false
        dismiss(DissStPointsListPopRef(this))
        dismiss(DissStPointsListPopLandRef(this))
    }

    private fun dismiss(ref: MutablePropertyReference0Impl) {
        (ref.get() as StPointsListPop?)?.dismiss()
        ref.set(null)
    }

    private fun showPopup() {
        // The popup follows the player's fullscreen flag at this moment; with no player yet the
        // portrait one is used.
        val ref = if (player?.isIfCurrentIsFullscreen == true) ShowStPointsListPopLandRef(this) else ShowStPointsListPopRef(this)
        // A popup kept from earlier shows the points it was built with; only a new one reads the
        // current points.
        val pop = ref.get() as StPointsListPop? ?: StPointsListPop(activity, pointsHelper.points).also { ref.set(it) }
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        isStPointsVisible = true
    }

    fun showQrCode(qrCode: QrCode?) {
        QRCodeDialog.newInstance(interactId, qrCode).show(activity.supportFragmentManager, "qrCode")
    }
}
