/*
 * Shows a dialog that asks the user to follow an account and displays its QR code image.
 * `newInstance` puts an id and an optional `QrCode` into the fragment arguments. `initViews` uses
 * the passed `QrCode` when there is one. Otherwise it fetches one by id in a coroutine tied to the
 * fragment's lifecycle. `bindQrCode` then fills the title and loads the image. If the request
 * fails, the coroutine returns early and the views stay unfilled.
 */
package com.garmetra.edu.AudioVideo.suitang

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.garmetra.edu.Awidget.dialog.BaseDialog
import com.garmetra.edu.R
import com.garmetra.edu.model.QrCode
import kotlinx.coroutines.launch
import rxhttp.awaitResult
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toResponse

class QRCodeDialog : BaseDialog() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_qr_code
    }

    override fun initData() {
    }

    override fun initViews(view: View) {
        val item = requireArguments().getParcelable<QrCode>("item")
        lifecycleScope.launch {
            // Without a QR code in the arguments, load it from the server by interact id
            val qrCode = item ?: RxHttp.get("classInteract/getMpData").add("interactId",requireArguments().getString("id")).toResponse<QrCode>()
                .awaitResult().getOrElse { return@launch }
            // Binding runs on the coroutine's dispatcher after the await resumes, so views are
            // touched only after the data is ready.
            bindQrCode(view,qrCode)
        }
    }

    fun bindQrCode(view: View, item: QrCode) {
        view.findViewById<TextView>(R.id.tvTitle).text = "关注${item.accountName}公众号"
        // Uses `mContext!!`, so this must run while the dialog still holds a context, or it
        // throws.
        Glide.with(mContext!!).load(item.qrCodeUrl).into(view.findViewById<ImageView>(R.id.ivQr))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{
        /**
         * The id is read only when `item` is null, so callers that already have a `QrCode` can
         * pass any id.
         */
        fun newInstance(id:String,item:QrCode?):QRCodeDialog{
            val bundle = Bundle()
            val fragment = QRCodeDialog()
            bundle.putString("id",id)
            bundle.putParcelable("item",item)
            fragment.arguments = bundle
            return fragment
        }
    }
}
