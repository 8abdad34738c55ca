package com.garmetra.edu

/** Hand-written build settings: the backend and the upload server are the stand-in on this machine. */
object BuildConfig {
    const val COMPANY_ID = "1"
    const val BASE_URL = "http://127.0.0.1:8765/"
    const val UPLOAD_URL = BASE_URL + "upload"
}
