/*
 * A JustDialog that back presses and outside taps can't close, leaving its one button as the only
 * way out.
 */
package com.garmetra.edu

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garmetra.edu.Awidget.dialog.JustDialog
import com.garmetra.edu.Awidget.dialog.setButtonText
import com.garmetra.edu.Awidget.dialog.setClick
import com.garmetra.edu.Awidget.dialog.setContent
import com.garmetra.edu.Awidget.dialog.withLayout

/** The terms shown on the first launch; agreeing stores the "msg" flag and runs [onAgree]. */
class AgreementDialog(activity: AppCompatActivity, onAgree: () -> Unit) : JustDialog(activity) {
    init {
        // withLayout must come before setContent and setButtonText, which look views up in the
        // custom view it installs.
        withCancelable(false).withCanceledOnTouchOutside(false).withWidthScale(0.8f).withLayout(R.layout.dialog_title_btn)
            .setContent(R.id.tvContent, "欢迎使用！请阅读并同意《用户协议》和《隐私政策》后开始使用。")
            .setButtonText(R.id.tvCancel, "同意并继续")
        view.customView.findViewById<View>(R.id.tvCancel).setClick {
            // Stored before onAgree runs, so whatever it starts finds consent recorded.
            UserSession.mmkv?.encode("msg", true)
            dismiss()
            onAgree()
        }
    }
}
