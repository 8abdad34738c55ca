// Stand-in for Umeng share's WeChat sign-in, a sign-in service that is not rebuilt here: it answers
// every profile request at once with a stand-in WeChat profile.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA

interface UMAuthListener {
    fun onStart(platform: SHARE_MEDIA)
    fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>)
    fun onError(platform: SHARE_MEDIA, action: Int, throwable: Throwable)
    fun onCancel(platform: SHARE_MEDIA, action: Int)
}

class UMShareConfig {
    fun isNeedAuthOnGetUserInfo(need: Boolean) {}
}

class UMShareAPI private constructor(private val context: Context) {
    fun setShareConfig(config: UMShareConfig) {}

    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        if (appKey == null) return listener.onError(platform, 2, IllegalStateException("UMShareAPI.init not called"))
        val id = context.packageName
        listener.onComplete(platform, 2, mapOf("openid" to "o-$id", "unionid" to "u-$id", "screen_name" to "微信用户"))
    }

    companion object {
        private var appKey: String? = null

        fun init(context: Context, appKey: String) {
            this.appKey = appKey
        }

        fun get(context: Context) = UMShareAPI(context.applicationContext)
    }
}
