/*
 * Builds the main tabbed screen from a tab list stored as JSON in the session store: each visible
 * tab gets a bottom-bar item and a web fragment whose URL the session builds. All fragments go
 * into one container up front, and picking a tab only changes which one is shown. curIndex records
 * the selected position and is saved with the instance state, so a recreated activity opens on the
 * same tab. When a new intent arrives, the bar is moved back to the first tab.
 */
package com.garmetra.edu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.google.gson.Gson
import com.garmetra.edu.bar.BottomBar
import com.garmetra.edu.bar.BottomBarTab
import com.garmetra.edu.model.BottomTabModel
import com.garmetra.edu.webview.fragment.WebRouter
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import f.h.c.g_2
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class HomeActivity : AppCompatActivity() {

    /**
     * Index into fragments and bar items, which count visible tabs only, not entries of the stored
     * list.
     */
    private var curIndex: Int = 0
    private val jianCeDaiMa: String = "JIAN_CE_DAI_MA"

    companion object Launcher {

        /**
         * A null or empty token sends the user to login instead of this screen.
         */
        fun start(activity: Activity) {
            if (TextUtils.isEmpty(UserSession.token)) {
                LoginActivity.start(activity)
            } else {
                activity.startActivity(Intent(activity, HomeActivity::class.java))
            }
        }
    }

    /**
     * Filled in the same order as the bar items, so a bar position indexes this list directly.
     */
    private val fragments = ArrayList<Fragment>()

    private fun showTab(index: Int) {
        this.curIndex = index
        // Shows the fragment at index and hides every other one in the list.
        FragmentUtils.showHide(index, fragments)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        g_2.q(this)

        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)

        // A missing bundle or key gives 0, the first tab.
        curIndex = savedInstanceState?.getInt("curIndex") ?: 0
        BarUtils.setStatusBarColor(this, this.resources.getColor(R.color.white))
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.commonItemRv))
        val tabJson = UserSession.mmkv?.decodeString("tab")
        val tabList = Gson().fromJson(tabJson, Array<BottomTabModel>::class.java).asList()
        fragments.clear()
        // Entries whose visible is not 1 are skipped, so with three entries and the second hidden,
        // bar position 1 opens the third entry's page.
        tabList.forEachIndexed { index, model: BottomTabModel ->
            if (model.visible == 1) {

                findViewById<BottomBar>(R.id.bottomBar)
                    .addItem(
                        BottomBarTab(
                            this,
                            arrayOf(model.icon, model.selectedIcon),
                            model.title,
                            model.textColor
                        )
                    )
                // tabs of type -1 or 22 open otherHref instead of navHref
                fragments.add(
                    WebRouter.newInstance(
                        UserSession.buildUrl(
                            if ((model.navType != -1) && (model.navType != 22)) {
                                model.navHref
                            } else {
                                model.otherHref
                            }
                        ),
                        false
                    )
                )
            }
        }

        // Every fragment is added now, tagged "Fragment0", "Fragment1" and so on by position, with
        // the one at curIndex shown.
        FragmentUtils.add(
            supportFragmentManager,
            fragments,
            R.id.fl_tab_container,
            Array(fragments.size) {
                "Fragment$it"
            },
            curIndex
        )
        // Keeps the bar highlight in step with the restored index.
        findViewById<BottomBar?>(R.id.bottomBar)?.setCurrentItem(curIndex)
        findViewById<BottomBar>(R.id.bottomBar).setOnTabSelectedListener(object :
            BottomBar.OnTabSelectedListener {
            // Only this callback switches fragments; the unselect and reselect callbacks below do
            // nothing.
            override fun onTabSelected(position: Int, prePosition: Int) {
                showTab(position)
            }

            override fun onTabUnselected(position: Int) {
            }

            override fun onTabReselected(position: Int) {
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Resets the bar only when another tab is current.
        if (curIndex != 0) {
            findViewById<BottomBar?>(R.id.bottomBar)?.setCurrentItem(0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key onCreate reads back.
        outState.putInt("curIndex", curIndex)
    }


}
