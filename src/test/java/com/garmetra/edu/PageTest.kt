/*
 * Robolectric tests that drive the screens with the test backend: home tabs from stored tab data,
 * the detail page's bridge actions and recording upload, and video points, the points list and QR
 * codes. The helpers reach a fragment's web view shadow and its "android" object.
 */
package com.garmetra.edu

import android.content.*
import android.view.*
import android.webkit.*
import android.widget.*
import androidx.fragment.app.*
import androidx.recyclerview.widget.*
import com.garmetra.edu.AudioVideo.suitang.*
import com.garmetra.edu.bar.*
import com.garmetra.edu.model.*
import com.garmetra.edu.webview.*
import com.garmetra.edu.webview.fragment.*
import java.io.*
import java.time.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.*

@RunWith(RobolectricTestRunner::class)
class PageTest {
    private val video = "http://127.0.0.1:8765/v.mp4"

    private fun web(f: Fragment) = shadowOf((f.view as ViewGroup).getChildAt(0) as WebView)
    private fun bridge(f: Fragment) = web(f).getJavascriptInterface("android") as AndroidInterface
    private fun nextUrl() = nextIntent()!!.getStringExtra("url")
    private fun view(f: Fragment?, id: Int) = f!!.requireView().findViewById<View>(id)

    // Saves token "t" and the backend's tab data under "tab" before the activity is built, so its
    // tabs come from that store.
    private fun home() = run {
        UserSession.save(TokenModel("t", null, null))
        UserSession.mmkv!!.encode("tab", backend.data["tabs"].toString())
        Robolectric.buildActivity(HomeActivity::class.java).setup()
    }

    @Test
    fun homeTabsFromStoredData() {
        HomeActivity.start(launch(LoginActivity::class.java))
        assertEquals("LoginActivity", nextScreen())
        val controller = home()
        val bar = controller.get().findViewById<BottomBar>(R.id.bottomBar)
        val tabs = controller.get().supportFragmentManager.fragments.filterIsInstance<WebRouter>()
        assertEquals(2, bar.childCount)
        // The second tab's page carries the token, as UserSession.buildUrl adds it.
        assertEquals("http://127.0.0.1:8765/page/interact?token=t", web(tabs[1]).lastLoadedUrl)
        // The tab's first child is its icon, so a drawable there means a bitmap arrived.
        assertTrue(idle { ((bar.getChildAt(1) as ViewGroup).getChildAt(0) as ImageView).drawable != null })
        bar.getChildAt(1).performClick()
        idle(100)
        assertTrue(tabs[0].isHidden && !tabs[1].isHidden)
        controller.newIntent(Intent())
        idle(100)
        // A new intent is expected to switch back to the first tab.
        assertTrue(!tabs[0].isHidden && tabs[1].isHidden)
        bar.getChildAt(1).performClick()
        controller.recreate()
        assertTrue(controller.get().findViewById<BottomBar>(R.id.bottomBar).getChildAt(1).isSelected)
    }

    @Test
    fun detailPageBridgeAndRecording() {
        UserSession.save(TokenModel("t", null, null))
        val detail = Robolectric.buildActivity(MyDetailActivity::class.java, Intent().putExtra("url", "http://127.0.0.1:8765/page/d")).setup().get()
        val page = detail.supportFragmentManager.fragments.filterIsInstance<WebRouter>()[0]
        assertEquals("http://127.0.0.1:8765/page/d", web(page).lastLoadedUrl)
        val bridge = bridge(page)
        // A relative path with a shop type becomes a shop URL with the token in its query and the
        // path after the "#".
        bridge.doAction("""{"path":"/course/a/b","type":"shop1"}""")
        assertEquals("https://shop.example/shop1/9p9y9q/?token=t#/course/a/b", nextUrl())
        bridge.doAction("""{"path":"https://other.example/x"}""")
        assertEquals("https://other.example/x", nextUrl())
        bridge.doAction("""{"type":"login","token":"new"}""")
        assertEquals("HomeActivity", nextScreen())
        // A login action stores the new token and goes home.
        assertEquals("new", UserSession.token)

        fun record() {
            val before = ShadowDialog.getLatestDialog()
            bridge.callHandler("record", """{"call":"appAudioStartRecord"}""")
            idle { ShadowDialog.getLatestDialog() !== before }
            val button = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            button.performClick()
            // Written between the two taps; the stop's upload is checked against this text.
            File(app.cacheDir, "record.aac").writeText("voice")
            // These two seconds become the "2" in the result call.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
            button.performClick()
        }
        record()
        assertTrue(idle { web(page).lastEvaluatedJavascript != null })
        val call = Regex("cjAppAudioRecordResult\\('(.+)','2'\\)").matchEntire(web(page).lastEvaluatedJavascript)!!
        // The upload named in that call must hold the written text.
        assertEquals("voice", File(backend.uploads, call.groupValues[1]).readText())
        backend.stop()
        record()
        // With the backend stopped, the dialog is still expected to close.
        assertTrue(idle { !ShadowDialog.getLatestDialog().isShowing })
        restartBackend()
    }

    @Test
    fun videoPointsListAndQrCodes() {
        val activity = home().get()
        val fm = activity.supportFragmentManager
        val page = fm.fragments.filterIsInstance<WebRouter>()[0]
        val bridge = bridge(page)
        // Gives the shadow player a 60000 ms duration for this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), ShadowMediaPlayer.MediaInfo(60000, 0))
        // Two goods points, at 1 s and at 2 s.
        bridge.callHandler("video", """{"url":"$video","points":[{"id":"g1","type":2,"time":1},{"id":"g2","type":2,"time":2}]}""")
        assertTrue(idle { fm.findFragmentByTag(" StPointsGoods") != null })
        val first = fm.findFragmentByTag(" StPointsGoods")
        view(first, R.id.ivClose).performClick()
        // Keep watching lets playback reach the second point, which must open a new dialog.
        assertTrue(idle { fm.findFragmentByTag(" StPointsGoods").let { it != null && it !== first } })
        view(fm.findFragmentByTag(" StPointsGoods"), R.id.tvSubmit).performClick()
        assertEquals("cjAppVideoGoGoods('g2')", web(page).lastEvaluatedJavascript)

        // Defaults make this a question point (type 1) at time 0, so it fires at once.
        bridge.callHandler("video", """{"url":"$video","points":[{"title":"小测","paperDetails":[{"title":"1+1","options":["2","3"],"answer":"2"}]}]}""")
        assertTrue(idle { fm.findFragmentByTag(" StPoints") != null })
        val question = fm.findFragmentByTag(" StPoints")
        (view(question, R.id.rvAnswer) as RecyclerView).let { (it.getChildAt(0) as ViewGroup).getChildAt(1).performClick() }
        // The tap above hit the row's second child, option "2" after the title; with one question,
        // submit leads to the answer dialog.
        view(question, R.id.tvSubmit).performClick()
        assertTrue(idle { fm.fragments.any { it is StPointsAnswerDialog } })
        val answers = fm.fragments.first { it is StPointsAnswerDialog }
        val item = answers.requireArguments().getParcelable<ItemContent>("item")!!
        // The selection arrives because the question dialog passed the same item along.
        assertEquals("2", item.paperDetails[0].userAnswer)
        view(answers, R.id.tvSubmit).performClick()
        // Submitting the answers is expected to clear the selection and userAnswer.
        assertTrue(item.paperDetails[0].selectedAnswers.isEmpty() && item.paperDetails[0].userAnswer == null)
        assertTrue(ShadowLog.getLogs().any { "testEnd" in it.msg })

        // The first appStPointsList shows the portrait list, and the second hides it.
        bridge.doAction("""{"call":"appStPointsList"}""")
        idle(50)
        val list = page.videoHelper.mStPointsListPop!!
        assertTrue(list.isShowing)
        bridge.doAction("""{"call":"appStPointsList"}""")
        idle(50)
        assertFalse(list.isShowing)
        // With the player marked fullscreen, the landscape list is used.
        page.videoHelper.player!!.isIfCurrentIsFullscreen = true
        bridge.doAction("""{"call":"appStPointsList"}""")
        idle(50)
        assertTrue(page.videoHelper.mStPointsListPopLand!!.isShowing)

        bridge.doAction("""{"call":"appQrCode","interactId":"7"}""")
        QRCodeDialog.newInstance("7", null).show(fm, "byId")
        bridge.doAction("""{"call":"appQrCode","interactId":"0"}""")
        QRCodeDialog.newInstance("0", null).show(fm, "none")
        // Only the bridge's "qrCode" dialog and the direct one for id 7 are checked for the title.
        for (tag in listOf("qrCode", "byId")) {
            assertTrue(idle { (fm.findFragmentByTag(tag)?.view?.findViewById<TextView>(R.id.tvTitle))?.text == "关注学堂公众号" })
        }
    }
}
