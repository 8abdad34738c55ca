// Stand-in for JPush's JCollectionAuth: keeps the user's consent to data collection in SharedPreferences.
package cn.jiguang.api.utils

import android.content.Context

object JCollectionAuth {
    fun setAuth(context: Context, auth: Boolean) {
        context.getSharedPreferences("jcollection", Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply()
    }
}
