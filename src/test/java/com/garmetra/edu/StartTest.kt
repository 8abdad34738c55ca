/*
 * Robolectric tests of the start and sign-in flows against the shared local Backend: agreement and
 * old-token migration, the update download, the retry dialog after a failed start, WeChat sign-in
 * with token checks, and protocol pages. Every test that stops the server or edits its data ends
 * with restartBackend, since backend is one instance for the whole run.
 */
package com.garmetra.edu

import android.content.*
import android.os.*
import android.view.*
import android.widget.*
import com.blankj.utilcode.util.*
import com.garmetra.edu.Awidget.dialog.*
import com.garmetra.edu.model.*
import com.garmetra.edu.presenter.*
import java.io.*
import java.time.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstLaunchAgreesOnceAndMovesTheOldToken() {
        // A token saved in an older store; the launch must carry it into UserSession and leave an
        // empty string there.
        SPUtils.getInstance("knowledge_file").put("msg", """{"token":"old"}""")
        launch(WelcomeActivity::class.java)
        assertEquals("old", UserSession.token)
        assertEquals("", SPUtils.getInstance("knowledge_file").getString("msg"))
        // Agreeing must set two flags: msg in MMKV, which the stub keeps in SharedPreferences, and
        // JCollectionAuth's auth in the jcollection prefs.
        dialogView(R.id.tvCancel).performClick()
        assertTrue(UserSession.mmkv!!.decodeBool("msg", false))
        assertTrue(app.getSharedPreferences("jcollection", 0).getBoolean("auth", false))
        assertEquals("HomeActivity", nextScreen())
        assertTrue(UserSession.mmkv!!.decodeString("tab")!!.contains("课堂"))
        launch(WelcomeActivity::class.java)
        // ShadowDialog lists every dialog shown in the test, so one entry means the second launch
        // showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun updateDownloadsInstallsAndCloses() {
        // Backend answers getVersionInfo with this entry only when the versionCode the app sends
        // is below 16, e.g. 15 < 16; otherwise it sends type 0.
        backend.data["version"].asJsonObject.apply { addProperty("versionCode", 16); addProperty("type", 2) }
        UserSession.mmkv!!.encode("msg", true)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // a device's storage: Download inside it
        ShadowEnvironment.setExternalStorageDirectory(File(PathUtils.getExternalDownloadsPath()).parentFile!!.toPath())
        launch(WelcomeActivity::class.java)
        assertTrue(idle { ShadowDialog.getLatestDialog() is UpAppDialog })
        val submit = dialogView(R.id.tvSubmit) as TextView
        submit.performClick()
        assertTrue(idle { submit.text == "立即安装" })
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        submit.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        dialogView(R.id.ivClose).performClick()
        assertEquals("LoginActivity", nextScreen())
        restartBackend()
    }

    @Test
    fun failedStartShowsRetryDialog() {
        backend.stop()
        UserSession.mmkv!!.encode("msg", true)
        launch(WelcomeActivity::class.java)
        assertTrue(idle { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("网络连接失败，请检查网络后重试", (dialogView(R.id.tvContent) as TextView).text)
        val dialog = ShadowDialog.getLatestDialog() as JustDialog
        // Width is 68% of the app screen, e.g. 1080 px gives 734; height -2 is WRAP_CONTENT.
        assertEquals((ScreenUtils.getAppScreenWidth() * 0.68f).toInt(), dialog.view.customView.layoutParams.width)
        assertEquals(-2, dialog.view.customView.layoutParams.height)
        assertFalse(shadowOf(dialog).isCancelable)
        restartBackend()
        dialogView(R.id.tvCancel).performClick()
        assertEquals("LoginActivity", nextScreen())
    }

    @Test
    fun weChatLoginThenValidateToken() {
        // The Umeng stub fails every profile request until UMShareAPI.init stores an app key, and
        // this call is expected to do that.
        App.initSdk()
        val login = launch(LoginActivity::class.java)
        (login.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        assertEquals("HomeActivity", nextScreen())
        val token = UserSession.token!!
        val presenter = LoginPresenter(login)
        // A token the server issued leads to HomeActivity. For a token it never issued, the server
        // answers 401, and that leads back to LoginActivity.
        presenter.validateToken(token)
        assertEquals("HomeActivity", nextScreen())
        presenter.validateToken("forged")
        assertEquals("LoginActivity", nextScreen())
        backend.stop()
        presenter.validateToken(token)
        assertTrue(idle { ShadowDialog.getLatestDialog() is JustDialog })
        restartBackend()
        dialogView(R.id.tvCancel).performClick()
        assertEquals("LoginActivity", nextScreen()) // the new server knows no token
    }

    @Test
    fun protocolsOpenTheBundledPageOrTheServersUrl() {
        val presenter = LoginPresenter(launch(LoginActivity::class.java))
        presenter.showProtocol(3)
        assertEquals("file:android_asset/shuoming.html", nextIntent()!!.getStringExtra("url"))
        presenter.showProtocol(1)
        // The server's page route: page/use takes the page case with name use, whose body is an h1
        // of that name.
        assertEquals("http://127.0.0.1:8765/page/use", nextIntent()!!.getStringExtra("html"))
    }
}
