/*
 * Builds a sign-in screen in code: four tappable rows stacked vertically, each sending its index
 * to one LoginPresenter.
 */
package com.garmetra.edu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garmetra.edu.Awidget.dialog.setClick
import com.garmetra.edu.presenter.LoginPresenter

class LoginActivity : AppCompatActivity() {
    companion object {
        /**
         * Starts the screen without finishing the caller.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per activity instance and shared by every row's handler.
        val presenter = LoginPresenter(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // WeChat sign-in, then the protocols of showProtocol's types 1 to 3
            listOf("微信登录", "《用户协议》", "《隐私政策》", "使用说明").forEachIndexed { i, title ->
                addView(TextView(context).apply {
                    text = title
                    textSize = 18f
                    setPadding(48, 32, 48, 32)
                    // setClick drops a tap within 500 ms of the last, so a double tap starts only
                    // one sign-in.
                    setClick { if (i == 0) presenter.weChatAuth() else presenter.showProtocol(i) }
                })
            }
        })
    }
}
