/*
 * Shows one WebRouter fragment for the URL passed in the intent, under a white status bar with
 * dark icons.
 */
package com.garmetra.edu.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.garmetra.edu.R
import com.garmetra.edu.webview.fragment.WebRouter

open class MyDetailActivity : AppCompatActivity() {
    private val JIAN_CE_DAI_MA = "JIAN_CE_DAI_MA"

    companion object {
        const val URL = "url"
        fun start(activity: Activity, url: String) {
            val intent = Intent(activity, MyDetailActivity::class.java)
            intent.putExtra(URL, url)
            activity.startActivity(intent )
        }
    }

    /**
     * The fragment is built lazily from the url extra, which start always supplies. Without that
     * extra, the !! throws.
     */
    val mFragment: WebRouter by lazy {
        val stringExtra = intent.getStringExtra(URL)!!
        WebRouter.newInstance(stringExtra, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_new_web)
        val color = resources.getColor(R.color.white)
        BarUtils.setStatusBarColor(this, color)
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.commonItemRv))
        // Reading mFragment here creates it, and it is then placed into fl_container.
        FragmentUtils.add(supportFragmentManager, mFragment, R.id.fl_container)
    }
}
