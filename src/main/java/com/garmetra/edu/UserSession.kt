/*
 * Keeps the token in the default MMKV store and adds it to page URLs.
 */
package com.garmetra.edu

import android.net.Uri
import android.text.TextUtils
import com.garmetra.edu.model.TokenModel
import com.tencent.mmkv.MMKV

/** The signed-in user's session, kept in MMKV. */
object UserSession {
    val mmkv: MMKV? get() = MMKV.defaultMMKV()

    val token: String? get() = mmkv?.decodeString("token")

    fun save(model: TokenModel) {
        mmkv?.encode("token", model.token)
    }

    fun buildUrl(href: String): String {
        val token = token
        // Without a token the URL comes back unchanged; with one, "/p?a=1" becomes
        // "/p?a=1&token=t".
        if (TextUtils.isEmpty(token)) return href
        return Uri.parse(href).buildUpon().appendQueryParameter("token", token).build().toString()
    }
}
