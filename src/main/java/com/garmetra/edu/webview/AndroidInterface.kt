/*
 * Bridges JavaScript in an AgentWeb page to native actions, with every call reposted to the main
 * thread first. Each call is then forwarded to the audio or video callback, saved as a login
 * session, opened as a page in MyDetailActivity, or run as a record-and-upload flow. Relative page
 * paths are joined onto a fixed site base address before opening. Recordings are uploaded with a
 * token fetched beforehand, and the result is handed back to the page through a JavaScript call.
 */
package com.garmetra.edu.webview

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.just.agentweb.AgentWeb
import com.garmetra.edu.BuildConfig
import com.garmetra.edu.HomeActivity
import com.garmetra.edu.model.AndroidJSModel
import com.garmetra.edu.model.JsBaseModel
import com.garmetra.edu.model.TokenModel
import com.garmetra.edu.UserSession
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import rxhttp.toParser
import rxhttp.toStr
import rxhttp.wrapper.param.RxHttp

class AndroidInterface(
    val mAgentWeb: AgentWeb,
    val context: AppCompatActivity,
    val audioCall: (strJson: String?) -> Boolean, val videoCall: (strJson: String?) -> Unit
) : LifecycleObserver {
    private val JIAN_CE_DAI_MA = "JIAN_CE_DAI_MA"
    /**
     * JavascriptInterface methods run on a WebView background thread, so each action is posted to
     * this main-looper handler before it touches views or starts activities.
     */
    private val deliver: Handler = Handler(Looper.getMainLooper())

    /**
     * JS 调用入口：带 call 字段的消息交给音频回调处理，
     * 否则处理登录或打开页面。
     */
    @JavascriptInterface
    fun doAction(msg: String) {
        deliver.post {
            // A non-empty call field marks an audio message, and audioCall receives the raw msg
            // string, not the parsed model.
            val jsBaseBean = Gson().fromJson(msg, JsBaseModel::class.java)
            if (!TextUtils.isEmpty(jsBaseBean.call)) {
                audioCall.invoke(msg)
            } else {
                val androidJSBean = Gson().fromJson(msg, AndroidJSModel::class.java)
                if (androidJSBean.type == "login") {
                    UserSession.save(
                        TokenModel(
                            androidJSBean.token,
                            androidJSBean.refreshToken,
                            androidJSBean.expireTime
                        )
                    )
                    // After the token is saved, the home screen opens and this activity finishes,
                    // so pressing back does not return here.
                    HomeActivity.start(context)
                    context.finish()
                } else if (!TextUtils.isEmpty(androidJSBean.path)) {
                    var registerPath: String = androidJSBean.path
                    // 相对路径拼接到站点地址上，type 不为空时替换地址中的应用段
                    if (registerPath.indexOf("http") != 0) {
                        // Only a '/' at index 0 is stripped, e.g. "/course/1" becomes "course/1"
                        // while "course/1" stays as it is, so the slash-ended base gets no doubled
                        // slash.
                        var indexSepara = -1
                        for (i in 0 until registerPath.length) {
                            val chVar = registerPath[i]
                            if (chVar.toString() == "/") {
                                indexSepara = i
                                break
                            }
                        }
                        if (indexSepara == 0) {
                            registerPath = registerPath.replaceFirst("/", "", false);
                        }
                        // With type "abc", the "kpv2p" segment of the base becomes "abc" and
                        // "course/1" is appended. With no type, the base is used unchanged.
                        registerPath = if (!TextUtils.isEmpty(androidJSBean.type)) {
                            "https://shop.example/kpv2p/9p9y9q/?#/".replace("kpv2p", androidJSBean.type, false) + registerPath
                        } else {
                            "https://shop.example/kpv2p/9p9y9q/?#/" + registerPath
                        }
                    }
                    if (!TextUtils.isEmpty(registerPath)) {
                        // Paths starting with "http" skip the joining above. Only URLs on the
                        // base's scheme and host go through UserSession.buildUrl.
                        MyDetailActivity.start(
                            context,
                            if (isSiteUrl(registerPath)) UserSession.buildUrl(registerPath) else registerPath
                        )
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun callHandler(type: String, msg: String) {
        // Types other than "video" and "record" fall through to the empty branch and are ignored.
        deliver.post {
            when (type) {
                "video" -> {
                    videoCall.invoke(msg)
                }
                "record" -> {
                    val element = JsonParser.parseString(msg)
                    val obj = element.asJsonObject
                    if (obj.has("call")) {
                        val call = obj.get("call")
                        // Only the appAudioStartRecord call opens the recording dialog. A record
                        // message without a call field does nothing.
                        if (call.asString == "appAudioStartRecord") {
                            // 录音完成后先取上传凭证，再上传录音文件，最后把结果回传给页面
                            RecordDialog(context) { dialog, path, time ->
                                context.lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> dialog.dismiss() }) {
                                    // The token is fetched first because the upload form sends it.
                                    // The file key is current milliseconds + "_mp_voice_" + time +
                                    // ".wav", e.g. time 12 ends in "_mp_voice_12.wav".
                                    val token: String =
                                        RxHttp.get("admin/common/qiniu/uploadToken")
                                            .toParser(UploadTokenParser()).await()
                                    val response =
                                        RxHttp.postForm(BuildConfig.UPLOAD_URL)
                                            .add("token", token)
                                            .addFile("file", File(path))
                                            .add(
                                                "Key",
                                                System.currentTimeMillis().toString() + "_mp_voice_" + time + ".wav"
                                            )
                                    val response2: String = response.toStr().await()
                                    dialog.dismiss()
                                    // The upload response's key field and the recorded time go to
                                    // the page's cjAppAudioRecordResult function.
                                    JsonParser.parseString(response2).asJsonObject.apply {
                                        mAgentWeb.jsAccessEntrace.quickCallJs(
                                            "cjAppAudioRecordResult",
                                            get("key").asString,
                                            time.toString()
                                        )
                                    }
                                }
                            }.show()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // A null token removes every pending posted action, so queued JS calls do not run after
        // destruction.
        deliver.removeCallbacksAndMessages(null)
    }

    private fun isSiteUrl(url: String): Boolean {
        val target = Uri.parse(url)
        val site = Uri.parse("https://shop.example/kpv2p/9p9y9q/?#/")
        // Scheme and host are compared ignoring case, and the path is not compared, so any page on
        // the base host counts.
        return target.scheme.equals(site.scheme, true) && target.host.equals(site.host, true)
    }

}
