/*
 * Entry screen that runs SDK setup and the login check. These run at once when the stored "msg"
 * flag is true; otherwise they run in the agreement dialog's callback, which also grants
 * JCollectionAuth authorisation. Either way, a token saved as JSON in the "knowledge_file"
 * preferences is then copied into the session.
 */
package com.garmetra.edu

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import cn.jiguang.api.utils.JCollectionAuth
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.garmetra.edu.model.TokenModel
import com.garmetra.edu.presenter.LoginPresenter

class WelcomeActivity : AppCompatActivity() {

    private val jianCeDaiMa: String = "JIAN_CE_DAI_MA"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // without the "msg" flag the SDK setup waits for the dialog's confirmation
        if (UserSession.mmkv?.decodeBool("msg", false) == true) {
            App.initSdk()
            LoginPresenter(this).checkLogin()
        } else {
            AgreementDialog(
                this
            ) {
                App.initSdk()
                JCollectionAuth.setAuth(this, true)
                LoginPresenter(this).checkLogin()
            }.show()
        }

        // a token left in "knowledge_file" is moved into the session
        val file = SPUtils.getInstance("knowledge_file")
        // In the flagged branch checkLogin has already been called before this token is saved,
        // while in the dialog branch the save happens before confirmation.
        val tModel = file.getString("msg")

        if (!TextUtils.isEmpty(tModel)) {
            val model = GsonUtils.fromJson(tModel, TokenModel::class.java)
            // The whole file is wiped, so the token is moved only once.
            SPUtils.getInstance("knowledge_file").clear()
            UserSession.save(model)
        }
    }
}
