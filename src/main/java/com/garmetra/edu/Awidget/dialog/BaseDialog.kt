/*
 * Base for fragment dialogs: onCreateView inflates getLayoutId's layout, then runs initData and
 * initViews, and onStart sizes the window from ratio arrays set beforehand, with the first entry
 * for fullscreen and the second otherwise; a dimension with no array stays wrap-content.
 */
package com.garmetra.edu.Awidget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils

abstract class BaseDialog : DialogFragment() {
    var mContext: Context? = null
    private var fullScreen = false
    private var widthRatios: FloatArray? = null
    private var heightRatios: FloatArray? = null

    abstract fun getLayoutId(): Int
    abstract fun initData()
    abstract fun initViews(view: View)

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    fun setWidthRatios(ratios: FloatArray) {
        widthRatios = ratios
    }

    fun setHeightRatios(ratios: FloatArray) {
        heightRatios = ratios
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * getLayoutId runs first, so subclasses may set the fullscreen flag there.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false).also {
            initData()
            initViews(it)
        }

    override fun onStart() {
        super.onStart()
        val i = if (fullScreen) 0 else 1
        // e.g. a 1080 px wide app screen with {0.5, 0.8}, not fullscreen, gives 864 px.
        val width = widthRatios?.let { (ScreenUtils.getAppScreenWidth() * it[i]).toInt() } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val height = heightRatios?.let { (ScreenUtils.getScreenHeight() * it[i]).toInt() } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        // A fragment without a dialog skips sizing.
        dialog?.window?.setLayout(width, height)
    }
}
