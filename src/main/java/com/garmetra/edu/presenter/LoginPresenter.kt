/*
 * Runs the startup and login flow of one activity. appInit fetches version info and bottom-tab
 * data at the same time and caches the tabs. It then shows an update dialog or routes to home or
 * login, depending on the stored token. Failures show a non-cancelable error dialog whose button
 * reruns appInit. The update dialog downloads an APK and tracks its state in downProgress, while
 * WeChat authorization feeds the returned profile map into a form login that saves the token and
 * opens home.
 */
package com.garmetra.edu.presenter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.Utils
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
import com.google.gson.Gson
import com.rxjava.rxlife.RxLife
import com.rxjava.rxlife.life
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import rxhttp.async
import rxhttp.awaitResult
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class LoginPresenter(val mActivity: AppCompatActivity):CommomPresenter(mActivity) {
    // -2: not downloaded (or failed), -1: download finished, otherwise the download percent
    var downProgress = -2

    /**
     * A null or empty token, including when mmkv itself is null, goes to login and any other token
     * goes to home. Both branches finish the current activity, so call this only when leaving this
     * screen.
     */
    private fun goToHomeOrLogin(){
        val token = UserSession.mmkv?.decodeString("token")
        if (!TextUtils.isEmpty(token)){
            HomeActivity.start(mActivity)
            mActivity.finish()
        }else{
            LoginActivity.start(mActivity)
            mActivity.finish()
        }
    }

    /**
     * Built once and reused, so later calls only refresh the content and the close button's
     * visibility.
     */
    private var mUpAppDialog: UpAppDialog? = null
    private fun showUpdateDialog(model: UpdateModel){
        // The download folder is cleared only when the dialog is first built, so a stale APK from
        // an earlier run is never installed, and showing the dialog again keeps the current
        // download.
        if (mUpAppDialog == null){
            FileUtils.deleteAllInDir(apkDirectory())
            val justDialog = UpAppDialog(mActivity)
            justDialog.view.customView.findViewById<View>(R.id.tvSubmit).setClick(500){
                val down_target_path = apkDirectory() + "/temp_v15.apk"
                // -2 starts a download and -1 installs the finished file. Any other value means a
                // download is running, so a tap does nothing; for example, at 40% downProgress is
                // 40 and the tap is ignored.
                when(downProgress){
                    -2->{
                        // Progress callbacks arrive on the main thread, so the button label can be
                        // changed directly.
                        RxHttp.get(model.url).asDownload(down_target_path, AndroidSchedulers.mainThread()) {
                            downProgress = it.progress
                            mUpAppDialog?.setButtonText(R.id.tvSubmit,"下载中:$downProgress%")
                        }.life(this@LoginPresenter).subscribe({
                            downProgress = -1
                            mUpAppDialog?.setButtonText(R.id.tvSubmit,"立即安装")
                        }) {
                            downProgress = -2
                            mUpAppDialog?.setButtonText(R.id.tvSubmit,"下载失败,请重试")
                        }
                    }
                    -1->{
                        AppUtils.installApp(down_target_path)
                    }
                }
            }
            // Closing skips the update and leaves through the normal token-based routing.
            justDialog.view.customView.findViewById<View>(R.id.ivClose).setClick(500){
                goToHomeOrLogin()
                justDialog.dismiss()
            }
            mUpAppDialog = justDialog.attachTo(mActivity) as UpAppDialog
        }
        mUpAppDialog?.let {
            justDialog ->
            val content = model.content
            // The close button is visible only when type is 2; with any other non-zero type it is
            // hidden.
            justDialog.setContent(R.id.tvContent,content)?.setCloseVisibility(R.id.ivClose,model.type==2)?.show()
        }
    }

    /**
     * Created on first use and shared by the login calls.
     */
    val mDialog: LoadingDialog by lazy {
        LoadingDialog(mActivity)
    }
    /**
     * Shows the loading dialog only if it is not already visible, so repeated calls don't stack
     * it. On success the token model is saved before home opens. On failure only the dialog is
     * closed and the user stays on this screen.
     */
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
        // screen_name from the share SDK map is sent as nickname; the other fields keep their map
        // key names.
        RxHttp.postForm("app/login").add("companyId",BuildConfig.COMPANY_ID).add("openid",openid).add("unionid",unionid).add("nickname",screen_name).add("country",country).add("province",province).add("city",city).add("gender",gender).add("profile_image_url",profile_image_url).asResponse(TokenModel::class.java).to(RxLife.toMain(this)).subscribe({
            UserSession.save(it)
            mDialog.dismiss()
            HomeActivity.start(mActivity)
            mActivity.finish()
        }){
            mDialog.dismiss()
        }
    }

    fun weChatAuth(){
        val config = UMShareConfig()
        // User info is fetched with authorization each time. Errors and cancels are ignored, so
        // the user simply stays on this screen.
        config.isNeedAuthOnGetUserInfo(true)
        val api = UMShareAPI.get(Utils.getApp())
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

    /**
     * Any update dialog is closed first so the two dialogs never overlap. This dialog can only be
     * left through its button, which reruns the whole init.
     */
    private fun showErrorDialog(errorMsg: String?){
        mUpAppDialog?.dismiss()
        val justDialog = JustDialog(mActivity).withCancelable(false).withWidthScale(0.68f).withCanceledOnTouchOutside(false)
            .attachTo(mActivity).withLayout(R.layout.dialog_title_btn).setContent(R.id.tvContent,errorMsg.toString())
        justDialog.view.customView.findViewById<View>(R.id.tvCancel).setClick(500){
            appInit()
            justDialog.dismiss()
        }
        justDialog.show()
    }

    fun checkLogin(){
        appInit()
    }

    fun appInit(){
        // Both requests are started before either is awaited, so they run at the same time in the
        // activity's lifecycleScope.
        mActivity.lifecycleScope.launch {
            val mForceUpdate = RxHttp.get("app/getVersionInfo",15,BuildConfig.COMPANY_ID)
                .add("versionCode", 15)
                .add("c", BuildConfig.COMPANY_ID)
                .let {
                    it.toParser(
                        object : ResponseParser<UpdateModel>() {}
                    )
                }.async(this)
            val mTab = RxHttp.get("app/getAPPBottomNav").add("companyId", BuildConfig.COMPANY_ID)
                .let {
                    it.toParser(
                        object : ResponseParser<List<BottomTabModel>>() {}
                    )
                }.async(this)
            // awaitResult wraps a failure in a Result instead of throwing, so both outcomes can be
            // checked below.
            var mForceUpdateResult = mForceUpdate.awaitResult()
            val mTabResult = mTab.awaitResult()
            // The first branch needs both requests to succeed. Otherwise a version failure is
            // reported ahead of a tab failure, so at most one error dialog appears.
            when{
                mForceUpdateResult.isSuccess && mTabResult.isSuccess ->{
                    if (mTabResult.isSuccess){
                        mTabResult.getOrNull().let {
                            // The tab list is cached as JSON before routing, so it is stored
                            // whether or not an update is shown.
                            UserSession.mmkv?.encode("tab",Gson().toJson(it))
                        }
                    }
                    if (mForceUpdateResult.isSuccess){
                        mForceUpdateResult.getOrThrow().let {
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

    /**
     * Creates the folder if it is missing on every call. The returned path has no trailing slash,
     * so callers append "/" and the file name.
     */
    fun apkDirectory(): String{
        val destFileDir = PathUtils.getExternalDownloadsPath() + "/" + AppUtils.getAppPackageName()
        FileUtils.createOrExistsDir(destFileDir)
        return destFileDir
    }

    /**
     * Success opens home. An error whose code is -999 shows a retry dialog that calls
     * validateToken again with the same token, and any other error sends the user to login.
     */
    fun validateToken(token: String){
        RxHttp.get("common/validateToken").add("token",token).asResponse(TokenModel::class.java).to(RxLife.toMain(this)).subscribe({
            HomeActivity.start(mActivity)
            mActivity.finish()
        }){ e -> val it = ErrorInfo(e)
            if (it!=null && it.errorCode == -999){
                val dialog = JustDialog(mActivity).withCancelable(false).withWidthScale(0.68f).withCanceledOnTouchOutside(false)
                    .attachTo(mActivity).withLayout(R.layout.dialog_title_btn).setContent(R.id.tvContent,it.errorMsg.toString())
                dialog.view.customView.findViewById<View>(R.id.tvCancel).setClick(500){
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

    /**
     * Type 3 opens the bundled shuoming.html asset. For any other type the protocol URLs are
     * fetched: type 1 opens the use protocol and all other types open the privacy protocol. An
     * empty URL or a failed request does nothing.
     */
    fun showProtocol(type: Int){
        when(type){
            3->{
                MyDetailActivity.start(mActivity,"file:android_asset/shuoming.html")
            }
            else->{
                RxHttp.get("/app/getAppUseAndPrivacyProtocols").add("companyId",BuildConfig.COMPANY_ID).asResponse(
                    ProtocolModel::class.java).to(RxLife.toMain(this)).subscribe({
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
