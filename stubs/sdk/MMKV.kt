// Stand-in for MMKV, whose native library does not load on the JVM: the same calls on SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    fun encode(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).commit()
    fun encode(key: String, value: String?) = prefs.edit().putString(key, value).commit()
    fun decodeBool(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)
    fun decodeString(key: String): String? = prefs.getString(key, null)

    companion object {
        private var instance: MMKV? = null

        fun initialize(context: Context) {
            instance = MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
        }

        fun defaultMMKV(): MMKV? = instance
    }
}
