/*
 * Builds a dialog whose content view comes from a DialogBehavior and lets callers chain settings
 * before showing it. The init block inflates the view through the behavior, sets it as the
 * content, and keeps the JustDialogLayout the behavior extracts from it. Width and height scales
 * stored by the chaining methods are read only in onAttachedToWindow, so they must be set before
 * the dialog is attached. dismiss hides the soft keyboard before closing.
 */
package com.garmetra.edu.Awidget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.garmetra.edu.R

open class JustDialog(
    val windowContext: Context,//用于操作和显示弹窗的实际窗口上下文
    dialogBehavior: DialogBehavior = DefaultDialogBehavior(),
    themeResId: Int = R.style.Just_Dialog2
) : Dialog(windowContext ,themeResId ) {

    val JIAN_CE_DAI_MA = "JIAN_CE_DAI_MA"

    //定义一个dialog布局文件（按照目前写法，这种布局文件可以是多变的，可是是任何形式布局文件）
    val view: JustDialogLayout

    //设置自定义布局中弹窗的宽度， scale是缩放、调整倍数的意思
    var mWidthScale = 0f

    //设置自定义布局中弹窗的高度， scale是缩放、调整倍数的意思
    var mHeightScale = 0f

    init {
        // 初始化窗口
        val inflater = LayoutInflater.from(windowContext)
        // The behavior both inflates the view and later extracts its layout, so these two methods
        // must agree on the view's structure.
        val dialogView = dialogBehavior.createView(inflater)

        setContentView(dialogView)
        view = dialogBehavior.getDialogLayout(dialogView)
    }

    //控制Dialog关闭时的属性设置时使用的
    fun withCanceledOnTouchOutside(cancelOnTouchOutside: Boolean): JustDialog {
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        return this
    }

    fun withCancelable(cancelable: Boolean): JustDialog {
        setCancelable(cancelable)
        return this
    }

    override fun dismiss() {
        val window = window
        if (window != null) {
            // The keyboard is hidden while the window still exists, before super.dismiss tears the
            // dialog down.
            KeyboardUtils.hideSoftInput(window)
        }
        super.dismiss()
    }

    fun withOnDismissListener(listener: DialogInterface.OnDismissListener): JustDialog {
        setOnDismissListener(listener)
        return this
    }

    fun withHeightScale(scale: Float): JustDialog {
        mHeightScale = scale
        return this
    }

    fun withWidthScale(scale: Float): JustDialog {
        mWidthScale = scale
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When both scales are zero, the customView keeps the layout parameters its layout file
        // defines.
        if (mWidthScale == 0f && mHeightScale == 0f) {
            return
        }
        // 比例为0时保持自适应大小，否则按屏幕尺寸乘以比例计算
        val width = if (mWidthScale == 0f) ViewGroup.LayoutParams.WRAP_CONTENT else (appScreenWidth * mWidthScale).toInt()
        val height = if (mHeightScale == 0f) ViewGroup.LayoutParams.WRAP_CONTENT else  (appScreenHeight * mHeightScale).toInt()

        // 动态设置布局参数
        val layoutParams = view.customView.layoutParams
        layoutParams.width = width
        layoutParams.height = height //将设置好的布局参数重新设置给 customView，使修改生效。
        view.customView.layoutParams = layoutParams

    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
    }

    override fun setCanceledOnTouchOutside(cancelOnTouchOutside: Boolean) {
        super.setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

    // 屏幕尺寸在首次使用时获取
    val appScreenWidth: Int by lazy { ScreenUtils.getAppScreenWidth() }
    /**
     * Width uses the app screen width while height uses the full screen height, and each value is
     * cached after its first read.
     */
    val appScreenHeight: Int by lazy { ScreenUtils.getScreenHeight() }



}
