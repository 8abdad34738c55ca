package com.garmetra.edu.AudioVideo

import com.garmetra.edu.model.InteractDetail

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpNoBodyParam

/**
 * Loads the QR code data of the given interaction and hands it to the helper.
 */
suspend fun VideoHelper.loadQrCode(detail: InteractDetail) {
    val param: RxHttpNoBodyParam = RxHttp.get("classInteract/getMpData")
        .add("interactId", detail.interactId)
    val response = param.toParser(QrCodeResponseParser())
    // Suspends until the response is parsed; if await throws, showQrCode is not reached.
    val qrCode = response.await()
    showQrCode(qrCode)
}
