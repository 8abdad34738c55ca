package com.garmetra.edu

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import com.umeng.socialize.UMShareAPI

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
        MMKV.initialize(this)
        Utils.init(this)
    }

    companion object {
        lateinit var app: App

        /** Starts the SDKs that may run only once the user has agreed to the terms. */
        fun initSdk() {
            UMShareAPI.init(app, "garmetra")
        }
    }
}
