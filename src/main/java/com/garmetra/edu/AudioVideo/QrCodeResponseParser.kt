package com.garmetra.edu.AudioVideo

import com.garmetra.edu.Anet.ResponseParser
import com.garmetra.edu.model.QrCode

/**
 * Binds ResponseParser to QrCode, so responses parse into a nullable QrCode.
 */
class QrCodeResponseParser : ResponseParser<QrCode?>()
