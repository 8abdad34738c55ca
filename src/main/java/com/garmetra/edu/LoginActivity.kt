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
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val presenter = LoginPresenter(this)
        val actions = listOf<Pair<String, () -> Unit>>(
            "微信登录" to presenter::weChatAuth,
            "《用户协议》" to { presenter.showProtocol(1) },
            "《隐私政策》" to { presenter.showProtocol(2) },
            "使用说明" to { presenter.showProtocol(3) }
        )
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            actions.forEach { (title, action) ->
                addView(TextView(context).apply {
                    text = title
                    textSize = 18f
                    setPadding(48, 32, 48, 32)
                    setClick { action() }
                })
            }
        })
    }
}
