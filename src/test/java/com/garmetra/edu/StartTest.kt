package com.garmetra.edu

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.garmetra.edu.Anet.ErrorInfo
import com.garmetra.edu.Anet.ResponseParser
import com.garmetra.edu.Awidget.dialog.JustDialog
import com.garmetra.edu.Awidget.dialog.UpAppDialog
import com.garmetra.edu.Awidget.dialog.withLayout
import com.garmetra.edu.model.TokenModel
import com.garmetra.edu.presenter.LoginPresenter
import java.io.File
import java.net.ConnectException
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowSystemClock
import rxhttp.awaitResult
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstLaunchAgreesOnceAndMovesTheOldToken() {
        SPUtils.getInstance("knowledge_file").put("msg", """{"token":"old"}""")
        launch(WelcomeActivity::class.java)
        assertEquals("old", UserSession.token)
        assertEquals("", SPUtils.getInstance("knowledge_file").getString("msg"))
        dialogView(R.id.tvCancel).performClick()
        assertTrue(UserSession.mmkv!!.decodeBool("msg", false))
        assertTrue(app.getSharedPreferences("jcollection", 0).getBoolean("auth", false))
        assertEquals("HomeActivity", nextScreen())
        assertTrue(UserSession.mmkv!!.decodeString("tab")!!.contains("课堂"))
        launch(WelcomeActivity::class.java)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun updateDownloadsInstallsAndCloses() {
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
        restartBackend()
        dialogView(R.id.tvCancel).performClick()
        assertEquals("LoginActivity", nextScreen())
    }

    @Test
    fun weChatLoginThenValidateToken() {
        App.initSdk()
        val login = launch(LoginActivity::class.java)
        (login.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).let {
            (it as android.view.ViewGroup).getChildAt(0).performClick()
        }
        assertEquals("HomeActivity", nextScreen())
        val token = UserSession.token!!
        val presenter = LoginPresenter(login)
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
        assertEquals("file:android_asset/shuoming.html", shadowOf(app).nextStartedActivity.getStringExtra("url"))
        presenter.showProtocol(1)
        idle { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("http://127.0.0.1:8765/page/use", shadowOf(app).nextStartedActivity.getStringExtra("html"))
    }

    @Test
    fun envelopeAndErrors() = runBlocking {
        val failure = RxHttp.get("common/validateToken").add("token", "x")
            .toParser(ResponseParser<TokenModel>(TokenModel::class.java)).awaitResult().exceptionOrNull()
        assertEquals(401, ErrorInfo(failure).errorCode)
        assertEquals("登录已失效", ErrorInfo(failure).errorMsg)
        assertEquals(-999, ErrorInfo(ConnectException()).errorCode)
    }

    @Test
    fun justDialogScalesAndCancelFlags() {
        val activity = launch(LoginActivity::class.java)
        val scaled = JustDialog(activity).withWidthScale(0.5f).withCancelable(false).withLayout(R.layout.dialog_title_btn)
        scaled.show()
        idle(100)
        assertEquals((ScreenUtils.getAppScreenWidth() * 0.5f).toInt(), scaled.view.customView.layoutParams.width)
        assertEquals(-2, scaled.view.customView.layoutParams.height)
        assertFalse(shadowOf(scaled).isCancelable)
        val plain = JustDialog(activity).withLayout(R.layout.dialog_title_btn)
        plain.show()
        assertEquals(-1, plain.view.customView.layoutParams.width)
    }
}
