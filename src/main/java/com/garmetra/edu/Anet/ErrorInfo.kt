package com.garmetra.edu.Anet

import java.io.IOException

/** A failed request as the user is told of it; no answer from the server gives -999. */
class ErrorInfo(throwable: Throwable?) {
    val errorCode = when (throwable) {
        is ParseException -> throwable.code
        is IOException -> -999
        else -> -1
    }
    val errorMsg = if (errorCode == -999) "网络连接失败，请检查网络后重试" else throwable?.message
}
