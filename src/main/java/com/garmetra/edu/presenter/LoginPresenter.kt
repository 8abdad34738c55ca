package com.garmetra.edu.presenter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.c0
import com.blankj.utilcode.util.d_2
import com.blankj.utilcode.util.p1
import com.blankj.utilcode.util.r0
import com.garmetra.edu.Anet.ErrorInfo
import com.garmetra.edu.Anet.ResponseParser
import com.garmetra.edu.Awidget.dialog.JustDialog
import com.garmetra.edu.Awidget.dialog.UpAppDialog
import com.garmetra.edu.Awidget.dialog.attachTo
import com.garmetra.edu.Awidget.dialog.setButtonText
import com.garmetra.edu.Awidget.dialog.setClick
import com.garmetra.edu.Awidget.dialog.setCloseVisibility
import com.garmetra.edu.Awidget.dialog.setContent
import com.garmetra.edu.Awidget.dialog.withLayout
import com.garmetra.edu.BuildConfig
import com.garmetra.edu.HomeActivity
import com.garmetra.edu.LoginActivity
import com.garmetra.edu.LoadingDialog
import com.garmetra.edu.ProtocolActivity
import com.garmetra.edu.R
import com.garmetra.edu.UserSession
import com.garmetra.edu.model.BottomTabModel
import com.garmetra.edu.model.ProtocolModel
import com.garmetra.edu.model.TokenModel
import com.garmetra.edu.model.UpdateModel
import com.garmetra.edu.webview.MyDetailActivity
import com.rxjava.rxlife.s
import com.rxjava.rxlife.t
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import f.c.c.f_2
import g.a.a.a.e.b
import kotlinx.coroutines.launch
import n.c
import n.d
import n.h0
import n.i.l.g0

class LoginPresenter(val mActivity: AppCompatActivity):CommomPresenter(mActivity) {
    // -2: not downloaded (or failed), -1: download finished, otherwise the download percent
    var downProgress = -2

    private fun goToHomeOrLogin(){
        val token = UserSession.mmkv()?.decodeString("token")
        if (!TextUtils.isEmpty(token)){
            HomeActivity.start(mActivity)
            mActivity.finish()
        }else{
            LoginActivity.start(mActivity)
            mActivity.finish()
        }
    }

    private var mUpAppDialog: UpAppDialog? = null
    private fun showUpdateDialog(model: UpdateModel){
        if (mUpAppDialog == null){
            c0.r(apkDirectory())
            val justDialog = UpAppDialog(mActivity)
            justDialog.layout.customView.findViewById<View>(R.id.tvSubmit).setClick(500){
                val down_target_path = apkDirectory() + "temp_v15.apk"
                when(downProgress){
                    -2->{
                        g0.s0(model.url).q(down_target_path, b.d()) {
                            downProgress = it.b()
                            mUpAppDialog?.setButtonText(R.id.tvSubmit,"下载中:$downProgress%")
                        }.t(this@LoginPresenter).e({
                            downProgress = -1
                            mUpAppDialog?.setButtonText(R.id.tvSubmit,"立即安装")
                        }) {
                            downProgress = -2
                            mUpAppDialog?.setButtonText(R.id.tvSubmit,"下载失败,请重试")
                        }
                    }
                    -1->{
                        d_2.I(down_target_path)
                    }
                }
            }
            justDialog.layout.customView.findViewById<View>(R.id.ivClose).setClick(500){
                goToHomeOrLogin()
                justDialog.dismiss()
            }
            mUpAppDialog = justDialog.attachTo(mActivity) as UpAppDialog
        }
        mUpAppDialog?.let {
            justDialog ->
            val content = model.content
            justDialog.setContent(R.id.tvContent,content)?.setCloseVisibility(R.id.ivClose,model.type==2)?.show()
        }
    }

    val mDialog: LoadingDialog by lazy {
        LoadingDialog(mActivity)
    }
    private fun loginByThirdParty(map: Map<String, String>){
        if (!mDialog.isShowing)mDialog.show()
        val openid = map["openid"]
        val unionid = map["unionid"]

        val profile_image_url = map["profile_image_url"]
        val screen_name = map["screen_name"]
        val country = map["country"]
        val province = map["province"]
        val city = map["city"]
        val gender = map["gender"]
        g0.J0("app/login").x1("companyId",BuildConfig.COMPANY_ID).x1("openid",openid).x1("unionid",unionid).x1("nickname",screen_name).x1("country",country).x1("province",province).x1("city",city).x1("gender",gender).x1("profile_image_url",profile_image_url).c0(TokenModel::class.java).x7(s.z(this)).e({
            UserSession.save(it)
            HomeActivity.start(mActivity)
            mActivity.finish()
        }){
            mDialog.dismiss()
        }
    }

    fun weChatAuth(){
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        val api = UMShareAPI.get(p1.a())
        api.setShareConfig(config)
        api.getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, object: UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {}

            override fun onComplete(platform: SHARE_MEDIA, i: Int, data: Map<String, String>) {
                loginByThirdParty(data)
            }

            override fun onError(platform: SHARE_MEDIA, i: Int, throwable: Throwable) {
            }

            override fun onCancel(platform: SHARE_MEDIA, i: Int) {
            }
        })
    }

    private fun showErrorDialog(errorMsg: String?){
        mUpAppDialog?.dismiss()
        val justDialog = JustDialog(mActivity).withCancelable(false).withWidthScale(0.68f).withCanceledOnTouchOutside(false)
            .attachTo(mActivity).withLayout(R.layout.dialog_title_btn).setContent(R.id.tvContent,errorMsg.toString())
        justDialog.layout.customView.findViewById<View>(R.id.tvCancel).setClick(500){
            appInit()
            justDialog.dismiss()
        }
        justDialog.show()
    }

    fun appInit(){
        mActivity.lifecycleScope.launch {
            val mForceUpdate = g0.s0("app/getVersionInfo",15,BuildConfig.COMPANY_ID)
                .u1("versionCode", 15)
                .u1("c", BuildConfig.COMPANY_ID)
                .let {
                    it.h0(
                        object : ResponseParser<UpdateModel>() {}
                    )
                }.c(this)
            val mTab = g0.s0("app/getAPPBottomNav").u1("companyId", BuildConfig.COMPANY_ID)
                .let {
                    it.h0(
                        object : ResponseParser<List<BottomTabModel>>() {}
                    )
                }.c(this)
            var mForceUpdateResult = mForceUpdate.d()
            val mTabResult = mTab.d()
            when{
                mForceUpdateResult.isSuccess && mTabResult.isSuccess ->{
                    if (mTabResult.isSuccess){
                        mTabResult.getOrNull().let {
                            UserSession.mmkv()?.encode("tab",f_2().z(it))
                        }
                    }
                    if (mForceUpdateResult.isSuccess){
                        (mForceUpdateResult.getOrNull() as UpdateModel).let {
                            updateModel ->
                            if (updateModel.type!=0) showUpdateDialog(updateModel)else{
                                goToHomeOrLogin()
                            }
                        }
                    }
                }
                mForceUpdateResult.isFailure->{
                    showErrorDialog(ErrorInfo(mForceUpdateResult.exceptionOrNull()).errorMsg)
                }
                mTabResult.isFailure->{
                    showErrorDialog(ErrorInfo(mTabResult.exceptionOrNull()).errorMsg)
                }
            }
        }
    }

    fun apkDirectory(): String{
        val destFileDir = r0.w() + "/" + d_2.l()
        c0.l(destFileDir)
        return destFileDir
    }

    fun validateToken(token: String){
        g0.s0("common/validateToken").u1("token",token).c0(TokenModel::class.java).x7(s.z(this)).e({
            HomeActivity.start(mActivity)
            mActivity.finish()
        }){
            if (it!=null && it.errorCode == -999){
                val dialog = JustDialog(mActivity).withCancelable(false).withWidthScale(0.68f).withCanceledOnTouchOutside(false)
                    .attachTo(mActivity).withLayout(R.layout.dialog_title_btn).setContent(R.id.tvContent,it.errorMsg.toString())
                dialog.layout.customView.findViewById<View>(R.id.tvCancel).setClick(500){
                    validateToken(token)
                    dialog.dismiss()
                }
                dialog.show()
            }else{
                LoginActivity.start(mActivity)
                mActivity.finish()
            }
        }
    }

    fun showProtocol(type: Int){
        when(type){
            3->{
                MyDetailActivity.start(mActivity,"file:android_asset/shuoming.html")
            }
            else->{
                g0.s0("/app/getAppUseAndPrivacyProtocols").u1("companyId",BuildConfig.COMPANY_ID).c0(
                    ProtocolModel::class.java).x7(s.z(this)).e({
                    val u = if (type==1)it.useProtocolUrl else it.privacyProtocolUrl
                    if (!TextUtils.isEmpty(u)){
                        val intent = Intent(mActivity,ProtocolActivity::class.java)
                        intent.putExtra("html",u)
                        mActivity.startActivity(intent)
                    }
                }) {
                }
            }
        }
    }
}
