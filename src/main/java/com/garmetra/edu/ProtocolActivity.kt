/*
 * Shows one web page, its URL taken from the "html" extra; without that extra onCreate throws.
 */
package com.garmetra.edu

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

class ProtocolActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra("html")!!) })
    }
}
