// Stand-in for AgentWeb: puts an android.webkit.WebView into a parent, loads a URL, and joins the
// page's JavaScript objects and calls.
package com.just.agentweb

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

class AgentWeb private constructor(val webView: WebView) {
    val jsInterfaceHolder = JsInterfaceHolder()
    val jsAccessEntrace = JsAccessEntrace()

    inner class JsInterfaceHolder {
        // This stub returns nothing and adds any object unchecked, unlike AgentWeb, whose holder
        // returns itself and rejects an object without @JavascriptInterface methods.
        @SuppressLint("JavascriptInterface")
        fun addJavaObject(name: String, obj: Any) = webView.addJavascriptInterface(obj, name)
    }

    inner class JsAccessEntrace {
        fun quickCallJs(method: String, vararg params: String?) =
            webView.evaluateJavascript("$method(${params.joinToString(",") { "'$it'" }})", null)
    }

    class AgentBuilder(private val fragment: Fragment) {
        private lateinit var parent: ViewGroup
        private lateinit var params: ViewGroup.LayoutParams

        fun setAgentWebParent(parent: ViewGroup, params: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.params = params
        }

        @SuppressLint("SetJavaScriptEnabled")
        fun go(url: String?): AgentWeb {
            val webView = WebView(fragment.requireContext())
            webView.settings.javaScriptEnabled = true
            parent.addView(webView, params)
            webView.loadUrl(url!!)
            return AgentWeb(webView)
        }
    }

    companion object {
        fun with(fragment: Fragment) = AgentBuilder(fragment)
    }
}
